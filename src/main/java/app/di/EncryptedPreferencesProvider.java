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
    // On API 23 and above, keys and values are encrypted through a Keystore master key. Below 23,
    // the same file is returned as plain, unencrypted SharedPreferences.
    if (Build.VERSION.SDK_INT >= 23) {
      MasterKey.Builder builder = new MasterKey.Builder(context);
      MasterKey.KeyScheme keyScheme = MasterKey.KeyScheme.AES256_GCM;
      // The AES256_GCM scheme applies only when no KeyGenParameterSpec was set; setting both is
      // rejected by the exception below.
      if (Build.VERSION.SDK_INT < 23 || builder.mKeyGenParameterSpec == null) {
        builder.mKeyScheme = keyScheme;
        MasterKey masterKey = Build.VERSION.SDK_INT >= 23 ? MasterKey.Builder.Api23Impl.build(builder) : new MasterKey(null, builder.mKeyAlias);
        // Tink key types must be registered before any keyset is built or primitive requested.
        DeterministicAeadConfig.register();
        AeadConfig.register();
        Context applicationContext = context.getApplicationContext();
        String keyAlias = masterKey.mKeyAlias;
        // Key names use deterministic AES256_SIV so the same name always encrypts to the same
        // stored key, which lookups rely on. Values use randomized AES256_GCM. Both keysets are
        // stored in the same file, wrapped by the master key.
        KeysetHandle keysetHandle = new AndroidKeysetManager.Builder().withKeyTemplate(KeyTemplates.get("AES256_SIV")).withSharedPref(applicationContext, "__androidx_security_crypto_encrypted_prefs_key_keyset__", "remove_bg.preferences.default").withMasterKeyUri("android-keystore://" + keyAlias).build().getKeysetHandle();
        KeysetHandle keysetHandle2 = new AndroidKeysetManager.Builder().withKeyTemplate(KeyTemplates.get("AES256_GCM")).withSharedPref(applicationContext, "__androidx_security_crypto_encrypted_prefs_value_keyset__", "remove_bg.preferences.default").withMasterKeyUri("android-keystore://" + keyAlias).build().getKeysetHandle();
        DeterministicAead deterministicAead = keysetHandle.getPrimitive(DeterministicAead.class);
        Aead aead = keysetHandle2.getPrimitive(Aead.class);
        // Mode 0 is Context.MODE_PRIVATE.
        return new EncryptedSharedPreferences(applicationContext.getSharedPreferences("remove_bg.preferences.default", 0), aead, deterministicAead);
      }
      throw new IllegalArgumentException("KeyScheme set after setting a KeyGenParamSpec");
    }
    SharedPreferences sharedPreferences = context.getSharedPreferences("remove_bg.preferences.default", 0);
    Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
    return sharedPreferences;
  }

  public final Provider<Context> contextProvider;
}
