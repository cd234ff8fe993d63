package app.web

import app.media.ImageDownloader

internal class ShareUrlCoroutine(
    private val viewModel: WebViewModel,
    private val url: String
) {
    suspend fun invokeSuspend() {
        // No file name is passed, and download failures propagate uncaught to the caller.
        val uri = ImageDownloader.downloadImage(viewModel.downloadManager, url, null, intent = false)
        viewModel.loadRequests.emit(WebViewModel.Effect.Share(uri))
    }
}
