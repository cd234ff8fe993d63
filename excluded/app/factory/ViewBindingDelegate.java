/*
 * Keeps a fragment, a converter from View to Object and a ViewBinding that starts null.
 * FragmentLifecycleObserver resets that binding to null on ON_DESTROY.
 */
package app.factory;

import android.view.View;

import androidx.fragment.app.p_2;

import bg.remove.android.ui.common.ViewBindingDelegateKt$viewBinding$2$1;

import bindings.ViewBinding;
import functions.UnaryFunction;
import h2.j_2$a;

public final class ViewBindingDelegate {
  public ViewBinding binding;
  public final p_2 fragment;
  public final UnaryFunction<View, Object> converter;

  public ViewBindingDelegate(p_2 fragment) {
    j_2$a instance = j_2$a.s;
    this.fragment = fragment;
    this.converter = (UnaryFunction<View, Object>) (UnaryFunction) instance;
    // Registers a ViewBindingDelegateKt$viewBinding$2$1 built from this delegate and the fragment,
    // so it exists from construction onward.
    fragment.M.a(new ViewBindingDelegateKt$viewBinding$2$1(this, fragment));
  }
}
