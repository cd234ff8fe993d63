package bg.remove.android.ui.main;

import bg.remove.android.common.dispatcher.DispatcherProvider;
import bg.remove.android.files.FileManager;
import bg.remove.android.upload.UploadEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a MainViewModel from three providers; each get() resolves all three again and returns a
 * new view model.
 */
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<FileManager> fileManagerProvider;

  private final Provider<UploadEmitter> uploadEmitterProvider;

  private final Provider<DispatcherProvider> dispatcherProvider;

  public MainViewModel_Factory(Provider<FileManager> fileManagerProvider,
      Provider<UploadEmitter> uploadEmitterProvider,
      Provider<DispatcherProvider> dispatcherProvider) {
    this.fileManagerProvider = fileManagerProvider;
    this.uploadEmitterProvider = uploadEmitterProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public MainViewModel get() {
    // Dependencies are fetched in constructor order: FileManager, UploadEmitter, then
    // DispatcherProvider.
    return newInstance(fileManagerProvider.get(), uploadEmitterProvider.get(), dispatcherProvider.get());
  }

  public static MainViewModel_Factory create(Provider<FileManager> fileManagerProvider,
      Provider<UploadEmitter> uploadEmitterProvider,
      Provider<DispatcherProvider> dispatcherProvider) {
    return new MainViewModel_Factory(fileManagerProvider, uploadEmitterProvider, dispatcherProvider);
  }

  /**
   * Reordering the MainViewModel constructor parameters requires matching changes here and in
   * get().
   */
  public static MainViewModel newInstance(FileManager fileManager, UploadEmitter uploadEmitter,
      DispatcherProvider dispatcherProvider) {
    return new MainViewModel(fileManager, uploadEmitter, dispatcherProvider);
  }
}
