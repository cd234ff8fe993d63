package app.auth;

import net.openid.appauth.AuthState;

import org.json.JSONException;

/** Reads and writes AppAuth's sign-in state in the store, as JSON. */
public final class AuthStateManager {
  public final SharedPreferencesAuthStateStore authStateStore;

  public AuthStateManager(SharedPreferencesAuthStateStore authStateStore) {
    this.authStateStore = authStateStore;
  }

  public SharedPreferencesAuthStateStore getStorage() {
    return authStateStore;
  }

  /** The stored state; a new, signed-out one when none is stored or it cannot be read. */
  public AuthState restoreAuthState() {
    // null when nothing was ever persisted or the store was cleared.
    String serializedState = authStateStore.get();
    if (serializedState != null) {
      try {
        return AuthState.jsonDeserialize(serializedState);
      } catch (JSONException e) {
        // an unreadable state counts as signed out
      }
    }
    return new AuthState();
  }

  public void persistAuthState(AuthState state) {
    // Replaces whatever state was stored before.
    authStateStore.put(state.jsonSerializeString());
  }
}
