/*
 * Saves a base64 payload through the view model's file manager, then emits a Share effect carrying
 * the saved file's uri.
 */
package app.web

internal class ShareBase64Coroutine(
    private val viewModel: WebViewModel,
    private val base64: String,
    private val mimeType: String
) {
    suspend fun invokeSuspend() {
        val uri = try {
            viewModel.fileManager.saveBase64(base64, mimeType)
        } catch (t: Throwable) {
            t.printStackTrace()
            return
        }

        viewModel.loadRequests.emit(WebViewModel.Effect.Share(uri))
    }
}
