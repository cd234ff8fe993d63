/*
 * Read side: callers collect the uploads Flow to receive each published FileUpload.
 */
package bg.remove.android.upload

import kotlinx.coroutines.flow.Flow

interface UploadObserver {
    val uploads: Flow<FileUpload>
}
