/*
 * Builds a FileManager from a Context and a FileUriProvider. Both are resolved from their
 * providers on every get() call, and the factory keeps no FileManager of its own.
 */
package bg.remove.android.files;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileManager_Factory implements Factory<FileManager> {
  private final Provider<Context> contextProvider;

  private final Provider<FileUriProvider> fileProvider;

  public FileManager_Factory(Provider<Context> contextProvider,
      Provider<FileUriProvider> fileProvider) {
    this.contextProvider = contextProvider;
    this.fileProvider = fileProvider;
  }

  @Override
  public FileManager get() {
    // The Context is fetched before the FileUriProvider, in the same order as the FileManager
    // constructor's arguments.
    return newInstance(contextProvider.get(), fileProvider.get());
  }

  public static FileManager_Factory create(Provider<Context> contextProvider,
      Provider<FileUriProvider> fileProvider) {
    return new FileManager_Factory(contextProvider, fileProvider);
  }

  public static FileManager newInstance(Context context, FileUriProvider fileProvider) {
    return new FileManager(context, fileProvider);
  }
}
