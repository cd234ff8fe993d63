/*
 * Data-binding adapters that map a Boolean layout attribute to view visibility, either at once or
 * through a 300 ms alpha fade.
 */
package bg.remove.android.ui.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.databinding.BindingAdapter

object CustomBindings {

    @JvmStatic
    @BindingAdapter("android:visibility")
    fun visibility(view: View, visible: Boolean) {
        // False gives GONE, so the hidden view also gives up its layout space.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    @BindingAdapter("animateVisibility")
    fun animateVisibility(view: View, visible: Boolean) {
        if (visible) {
            if (view.visibility == View.VISIBLE) {
                // A fade-out may still be running: its hiding listener is dropped and the alpha
                // goes back to 1 from where it is.
                view.animate().setListener(null).alpha(1f).setDuration(300)
                return
            }
            // Starts from transparent so a GONE or INVISIBLE view fades in rather than appearing
            // at full opacity.
            view.alpha = 0f
            view.visibility = View.VISIBLE

            view.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(null)
        } else {
            // Already gone: nothing to fade. An INVISIBLE view still fades and ends GONE.
            if (view.visibility == View.GONE) {
                return
            }
            view.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Visibility changes only after the fade ends, so the view keeps its space
                        // while fading.
                        view.visibility = View.GONE
                    }
                })
        }
    }
}
