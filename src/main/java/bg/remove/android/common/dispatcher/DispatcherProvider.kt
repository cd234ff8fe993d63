package bg.remove.android.common.dispatcher

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers the view models switch to, so a test can hand in its own.
 */
interface DispatcherProvider {
    /**
     * Dispatcher for blocking I/O; CommonModule supplies Dispatchers.IO.
     */
    val io: CoroutineDispatcher
}
