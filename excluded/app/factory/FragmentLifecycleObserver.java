/*
 * Clears the binding held by a ViewBindingDelegate when the observed LifecycleOwner reports
 * ON_DESTROY, so the delegate stops holding it after destruction; every other lifecycle event
 * leaves the binding unchanged.
 */
package app.factory;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import checks.NullChecks;

public final class FragmentLifecycleObserver implements LifecycleEventObserver {
  public final ViewBindingDelegate owner;

  public FragmentLifecycleObserver(ViewBindingDelegate owner) {
    this.owner = owner;
  }

  @Override
  public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
    ViewBindingDelegate owner = this.owner;
    NullChecks.checkParameterNotNull(owner, "this$0");
    if (event == Lifecycle.Event.ON_DESTROY) {
      owner.binding = null;
    }
  }
}
