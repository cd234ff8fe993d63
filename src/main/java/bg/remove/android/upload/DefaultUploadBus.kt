/*
 * Shares one upload stream app-wide: emit pushes into a conflated broadcast channel, and each
 * uploads collector first gets the latest upload, then newer ones.
 */
package bg.remove.android.upload

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

@Singleton
class DefaultUploadBus @Inject constructor() : UploadEmitter, UploadObserver {
    /**
     * Conflated, so only the newest upload is kept and slow collectors skip older ones.
     */
    private val channel = ConflatedBroadcastChannel<FileUpload>()
    override val uploads: Flow<FileUpload>
        get() = channel.asFlow()

    override fun emit(fileUpload: FileUpload) {
        channel.trySend(fileUpload)
    }
}
