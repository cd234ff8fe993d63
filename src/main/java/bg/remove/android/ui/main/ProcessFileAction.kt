/*
 * Runs a ProcessFileWorker for one file path on the view model's IO dispatcher.
 */
package bg.remove.android.ui.main

import kotlinx.coroutines.withContext

class ProcessFileAction(
    private val viewModel: MainViewModel,
    private val filePath: String,
) {

    suspend fun execute() {
        withContext(viewModel.dispatcherProvider.io) {
            ProcessFileWorker(viewModel, filePath).execute()
        }
    }
}
