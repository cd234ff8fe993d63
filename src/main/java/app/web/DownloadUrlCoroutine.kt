package app.web

import app.media.ImageDownloader

internal class DownloadUrlCoroutine(
    private val viewModel: WebViewModel,
    private val url: String,
    private val fileName: String?
) {
    suspend fun invokeSuspend() {
        // Unlike the base64 path, download failures are not caught here; they propagate to the
        // caller.
        val uri = ImageDownloader.downloadImage(viewModel.downloadManager, url, fileName, intent = false)
        viewModel.loadRequests.emit(WebViewModel.Effect.ViewFile(uri))
    }
}
