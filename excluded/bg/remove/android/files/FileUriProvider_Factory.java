/*
 * Creates a FileUriProvider from a Context. get() reads the Context provider once per call and
 * hands the Context to newInstance, which returns a new object each time.
 */
package bg.remove.android.files;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileUriProvider_Factory implements Factory<FileUriProvider> {
  private final Provider<Context> contextProvider;

  public FileUriProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FileUriProvider get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Only wraps the provider and does not call it.
   */
  public static FileUriProvider_Factory create(Provider<Context> contextProvider) {
    return new FileUriProvider_Factory(contextProvider);
  }

  public static FileUriProvider newInstance(Context context) {
    return new FileUriProvider(context);
  }
}
