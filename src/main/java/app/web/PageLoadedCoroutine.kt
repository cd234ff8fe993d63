/*
 * For a path containing /upload, clears the loading state and processes queued uploads; other
 * paths change nothing.
 */
package app.web

internal class PageLoadedCoroutine(
    private val viewModel: WebViewModel,
    private val path: String
) {
    suspend fun invokeSuspend() {
        if (path.contains("/upload")) {
            viewModel.uiState.value = WebViewModel.UiState(loading = false)
            viewModel.processUploadQueue()
        }
    }
}
