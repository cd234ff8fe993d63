/*
 * Reads the image at filePath through the file manager, stores the result in state and then
 * requests an upload. Failures are only printed.
 */
package bg.remove.android.ui.main

import bg.remove.android.ui.main.MainViewModel.Action

class ProcessFileWorker(
    private val viewModel: MainViewModel,
    private val filePath: String,
) {
    suspend fun execute() {
        runCatching {
            viewModel.fileManager.readImageAsBase64(filePath)
        }.onSuccess { resultUri ->
            viewModel.mutableState.value = viewModel.state.value
                .let { MainViewModel.State.copy(it,
                    false, false, resultUri, 3
                ) }
            // Requested only after the state update above has been made.
            viewModel.handleAction(Action.UploadPendingFile.INSTANCE)
        }.onFailure {
            it.printStackTrace()
        }
    }
}
