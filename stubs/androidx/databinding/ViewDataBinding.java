// Stand-in for the androidx data binding runtime (not served by the registry): the base class of
// the app's data binding classes, with the members the app calls.
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {
  private final View rootView;
  private LifecycleOwner lifecycleOwner;

  protected ViewDataBinding(View rootView) {
    this.rootView = rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /** Sets the layout variable with the given id; false when the layout has no such variable. */
  public abstract boolean setVariable(int variableId, Object value);

  /** The owner whose lifecycle the layout's observed values follow. */
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    // Only stored; the library also observes its lifecycle.
    this.lifecycleOwner = lifecycleOwner;
  }
}
