/*
 * Supplies the coroutine dispatchers: io maps to Dispatchers.IO, with a new provider object on
 * each call.
 */
package bg.remove.android.di.modules

import bg.remove.android.common.dispatcher.DispatcherProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object CommonModule {
    fun provideDispatcherProvider(): DispatcherProvider = object : DispatcherProvider {
        override val io: CoroutineDispatcher = Dispatchers.IO
    }
}
