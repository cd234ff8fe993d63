package bg.remove.android.ui.main

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine that MainViewModel launches for Action.ProcessExternalFile: reads the file into
 * the pending upload.
 */
class ProcessExternalFileJob(
    private val viewModel: MainViewModel,
    private val filePath: String,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The file action runs in this coroutine; invoke returns only after it completes.
        ProcessFileAction(viewModel, filePath).execute()
    }
}
