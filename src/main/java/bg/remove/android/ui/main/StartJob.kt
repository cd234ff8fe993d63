package bg.remove.android.ui.main

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine that MainViewModel launches for Action.Start: the version check.
 */
class StartJob(
    private val viewModel: MainViewModel,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The version check runs in this coroutine and finishes before invoke returns.
        CheckAppVersionAction(viewModel).execute()
    }
}
