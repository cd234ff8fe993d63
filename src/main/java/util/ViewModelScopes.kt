package util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine scope of a screen: cancelled when the screen is destroyed.
 */
object ViewModelScopes {
    /** Creates the screen's scope while its lifecycle is still at its start. */
    fun init(owner: LifecycleOwner) {
        // Reading lifecycleScope creates the scope and keeps it on the lifecycle; the value is
        // discarded.
        owner.lifecycleScope
    }

    fun scopeOf(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope
}
