package app.auth;

import android.content.SharedPreferences;

/** Keeps the serialized sign-in state under one key of the given preferences. */
public final class SharedPreferencesAuthStateStore {
  /**
   * One fixed key, so put replaces the previous state and only one sign-in state is kept.
   */
  private static final String KEY_AUTH_STATE = "auth_state";

  private final SharedPreferences preferences;

  public SharedPreferencesAuthStateStore(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  /** The stored state, or null when none is stored. */
  public String get() {
    return preferences.getString(KEY_AUTH_STATE, null);
  }

  public void put(String serializedState) {
    // apply writes to disk in the background; the in-memory value changes at once.
    preferences.edit().putString(KEY_AUTH_STATE, serializedState).apply();
  }

  public void clear() {
    preferences.edit().remove(KEY_AUTH_STATE).apply();
  }
}
