package bg.remove.android.ui.main

import bg.remove.android.ui.main.MainViewModel.Action

class ProcessFileWorker(
    private val viewModel: MainViewModel,
    private val filePath: String,
) {
    suspend fun execute() {
        // A failing prepare is only logged; state is left unchanged and no upload starts.
        runCatching {
            viewModel.fileManager.prepare(filePath)
        }.onSuccess { resultUri ->
            viewModel.mutableState.value = viewModel.state.value
                .copy(
                    fileToUploadOnReady = resultUri
                )
            // The upload is requested only after the prepared uri is stored in state for it to
            // read.
            viewModel.handleAction(Action.UploadPendingFile)
        }.onFailure {
            it.printStackTrace()
        }
    }
}
