package app.auth;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the AuthStateManager that the sign-in view model stores its state through.
 */
public final class ServiceFactory implements Factory<AuthStateManager> {
  public ServiceFactory(Provider<SharedPreferencesAuthStateStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  /**
   * A new manager per call; managers share state only through the store they are given.
   */
  @Override
  public AuthStateManager get() {
    return new AuthStateManager(storeProvider.get());
  }

  public final Provider<SharedPreferencesAuthStateStore> storeProvider;
}
