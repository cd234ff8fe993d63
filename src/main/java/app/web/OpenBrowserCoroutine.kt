/*
 * Emits an OpenBrowser effect for the url on the view model's loadRequests.
 */
package app.web

internal class OpenBrowserCoroutine(
    private val viewModel: WebViewModel, private val url: String
) {
    suspend fun invokeSuspend() {
        viewModel.loadRequests.emit(WebViewModel.Effect.OpenBrowser(url))
    }
}
