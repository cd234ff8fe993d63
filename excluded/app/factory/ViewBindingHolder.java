/*
 * Keeps a fragment, a converter from View to Object fixed to OauthActivity$c.s, and a ViewBinding
 * that starts null. Unlike ViewBindingDelegate, it registers nothing with the fragment.
 */
package app.factory;

import android.view.View;

import androidx.fragment.app.u_2;

import bg.remove.android.ui.oauth.OauthActivity$c;

import bindings.ViewBinding;
import functions.UnaryFunction;

public final class ViewBindingHolder {
  public ViewBinding binding;
  public final UnaryFunction<View, Object> converter;
  public final u_2 fragment;

  public ViewBindingHolder(u_2 fragment) {
    OauthActivity$c instance = OauthActivity$c.s;
    this.converter = (UnaryFunction<View, Object>) (UnaryFunction) instance;
    this.fragment = fragment;
  }
}
