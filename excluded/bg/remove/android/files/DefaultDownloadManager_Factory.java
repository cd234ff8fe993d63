/*
 * Supplies DefaultDownloadManager objects to Dagger, each built from a Context that is taken from
 * the injected provider when get() runs.
 */
package bg.remove.android.files;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultDownloadManager_Factory implements Factory<DefaultDownloadManager> {
  private final Provider<Context> contextProvider;

  public DefaultDownloadManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultDownloadManager get() {
    return newInstance(contextProvider.get());
  }

  public static DefaultDownloadManager_Factory create(Provider<Context> contextProvider) {
    return new DefaultDownloadManager_Factory(contextProvider);
  }

  /**
   * Static entry point that skips the provider, so a caller that already has a Context can build
   * the manager directly. get() delegates here.
   */
  public static DefaultDownloadManager newInstance(Context context) {
    return new DefaultDownloadManager(context);
  }
}
