/*
 * Binds an activity's layout lazily on the first read and then hands back the same binding on
 * every later read.
 */
package arch

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Binds the activity's content view on first access and keeps the binding. */
class ActivityViewBindingProperty<A : FragmentActivity, T : ViewBinding>(
  private val activity: A,
  private val viewBinder: (View) -> T
) : ReadOnlyProperty<A, T> {
  private var binding: T? = null

  /**
   * The layout root is taken as the first child of android.R.id.content, so the first read must
   * come after setContentView has filled it.
   */
  override fun getValue(thisRef: A, property: KProperty<*>): T =
    binding ?: viewBinder(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
      .also { binding = it }
}
