/*
 * One factory class covers three bindings, chosen by the kind passed to the constructor, and each
 * wraps the object that source supplies. Kind 0 turns SharedPreferences into a
 * SharedPreferencesAuthStateStore, kind 1 turns a Context into a DownloadManager2, and any other
 * kind turns an ApiService into an ApiRepository.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import app.auth.SharedPreferencesAuthStateStore;
import app.media.DownloadManager2;
import api.ApiRepository;
import api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

public final class PreferencesProvider implements Factory {
  /**
   * The caller must pair kind with a source of the matching type, or get fails with a
   * ClassCastException.
   */
  public PreferencesProvider(Factory provider, int kind) {
    this.kind = kind;
    this.source = provider;
  }

  @Override // javax.inject.Provider
  public final Object get() {
    int kind = this.kind;
    Provider provider = this.source;
    switch (kind) {
      case 0:
        SharedPreferences sharedPreferences = (SharedPreferences) provider.get();
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        return new SharedPreferencesAuthStateStore(sharedPreferences);
      case 1:
        Context context = (Context) provider.get();
        return new DownloadManager2(context);
      default:
        ApiService apiService = (ApiService) provider.get();
        return new ApiRepository(apiService);
    }
  }

  public final int kind;
  public final Provider source;
}
