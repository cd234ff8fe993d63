/*
 * Opens the app's default preferences file, named remove_bg.preferences.default. On API 23 and
 * later it builds an AES256_GCM master key and registers Tink's deterministic AEAD and AEAD
 * configs. It then returns EncryptedSharedPreferences that encrypt key names with AES256_SIV and
 * values with AES256_GCM. A GeneralSecurityException or IOException on that path becomes an
 * IllegalStateException. Below API 23 it returns the plain SharedPreferences of the same name.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.daead.DeterministicAeadConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;

import dagger.internal.Factory;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

public final class EncryptedPreferencesProvider implements Factory {
  public EncryptedPreferencesProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override // javax.inject.Provider
  public final Object get() {
    Context context = this.contextProvider.get();
    Intrinsics.checkNotNullParameter(context, "context");
    // MasterKey builds its key through KeyGenParameterSpec, which exists only from API 23, so
    // older devices fall through to the unencrypted file below.
    if (Build.VERSION.SDK_INT >= 23) {
      MasterKey.Builder builder = new MasterKey.Builder(context);
      MasterKey.KeyScheme keyScheme = MasterKey.KeyScheme.AES256_GCM;
      // The AES256_GCM scheme applies only when no KeyGenParameterSpec was set; setting both is
      // rejected by setKeyScheme.
      try {
        builder.setKeyScheme(keyScheme);
        MasterKey masterKey = builder.build();
        // Both Tink configs are registered before create, because key names use deterministic
        // encryption and values use AEAD.
        DeterministicAeadConfig.register();
        AeadConfig.register();
        // Passing the application context keeps the preferences from holding on to a shorter-lived
        // context such as an Activity.
        Context applicationContext = context.getApplicationContext();
        return EncryptedSharedPreferences.create(applicationContext, "remove_bg.preferences.default", masterKey, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
      } catch (GeneralSecurityException | IOException e) {
        throw new IllegalStateException("encrypted preferences cannot be opened", e);
      }
    }
    // Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
    SharedPreferences sharedPreferences = context.getSharedPreferences("remove_bg.preferences.default", 0);
    Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
    return sharedPreferences;
  }

  public final Provider<Context> contextProvider;
}
