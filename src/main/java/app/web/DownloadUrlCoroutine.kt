/*
 * Downloads a url with ImageDownloader using the view model's download manager, then emits a
 * ViewFile effect for the resulting uri.
 */
package app.web

import android.net.Uri
import app.media.ImageDownloader
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal class DownloadUrlCoroutine(
    private val viewModel: WebViewModel,
    private val url: String,
    private val fileName: String?
) {
    suspend fun invokeSuspend() {
        // The lambda's result is either the uri itself or the suspension marker, in which case
        // downloadImage resumes the continuation later.
        val uri = suspendCoroutineUninterceptedOrReturn<Uri> { ImageDownloader.downloadImage(viewModel.downloadManager, url, fileName, false, it) }
        viewModel.loadRequests.emit(WebViewModel.Effect.ViewFile(uri))
    }
}
