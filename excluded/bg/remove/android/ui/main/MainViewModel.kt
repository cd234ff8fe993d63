/*
 * Takes an external file URL, has FileManager prepare an upload from it on the IO dispatcher, and
 * passes the result to UploadEmitter. The work runs in viewModelScope, so it stops when the view
 * model is cleared. Failures are caught and only printed, so the caller gets no error signal.
 */
package bg.remove.android.ui.main

import androidx.lifecycle.viewModelScope
import bg.remove.android.common.dispatcher.DispatcherProvider
import bg.remove.android.files.FileManager
import bg.remove.android.ui.base.BaseViewModel
import bg.remove.android.upload.UploadEmitter
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel @Inject constructor(
    private val fileManager: FileManager,
    private val uploadEmitter: UploadEmitter,
    private val dispatcherProvider: DispatcherProvider)
    : BaseViewModel() {

    fun processExternalFileUrl(fileUrl: String) {

        println("process file: $fileUrl")

        viewModelScope.launch {
            withContext(dispatcherProvider.io) {
                runCatching {
                    fileManager.prepareFileUpload(fileUrl)
                }.onSuccess { upload ->
                    println("file copied: $upload")
                    // Runs inside withContext, so the emit happens on the IO dispatcher too.
                    uploadEmitter.emit(upload)
                }.onFailure {
                    println("file copy failed")
                    it.printStackTrace()
                }
            }
        }
    }
}
