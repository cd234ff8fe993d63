package app.auth;

import android.content.res.Resources;

import app.web.ResourcesHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for two bindings chosen by kind: 0 yields an AuthStateManager over the stored sign-in,
 * any other kind the ResourcesHolder of the web screen.
 */
public final class ModuleProvider implements Factory {
  public ModuleProvider(Provider provider, int kind) {
    this.kind = kind;
    this.source = provider;
  }

  /**
   * A new instance on every call. source must hand out the type that kind expects, or the cast
   * throws ClassCastException.
   */
  @Override // javax.inject.Provider
  public final Object get() {
    switch (kind) {
      case 0:
        return new AuthStateManager((SharedPreferencesAuthStateStore) source.get());
      default:
        return new ResourcesHolder((Resources) source.get());
    }
  }

  public final int kind;
  public final Provider source;
}
