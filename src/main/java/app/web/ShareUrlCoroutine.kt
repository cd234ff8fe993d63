/*
 * Downloads a url with ImageDownloader using the view model's download manager, then emits a Share
 * effect for the resulting uri.
 */
package app.web

import android.net.Uri
import app.media.ImageDownloader
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal class ShareUrlCoroutine(
    private val viewModel: WebViewModel,
    private val url: String
) {
    suspend fun invokeSuspend() {
        // Passes no file name; the uri comes back either directly or through the continuation.
        val uri = suspendCoroutineUninterceptedOrReturn<Uri> { ImageDownloader.downloadImage(viewModel.downloadManager, url, null, false, it) }
        viewModel.loadRequests.emit(WebViewModel.Effect.Share(uri))
    }
}
