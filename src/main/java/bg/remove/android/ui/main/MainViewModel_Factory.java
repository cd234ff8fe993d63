/*
 * Assembles MainViewModel from providers of Resources, ImageSaver, UploadEmitter, RemoteService
 * and DispatcherProvider. The constructor only stores the providers, so building the factory
 * constructs no dependency. newInstance lets callers that already hold the five objects skip the
 * providers.
 */
package bg.remove.android.ui.main;

import bg.remove.android.common.dispatcher.DispatcherProvider;
import app.media.ImageSaver;
import android.content.res.Resources;
import api.RemoteService;
import bg.remove.android.upload.UploadEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a MainViewModel from five providers; each get() resolves all five again and returns a
 * new view model.
 */
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<Resources> resourcesProvider;

  /**
   * Named for a file manager but typed as ImageSaver. Whatever binding supplies ImageSaver becomes
   * the view model's second argument.
   */
  private final Provider<ImageSaver> fileManagerProvider;

  private final Provider<UploadEmitter> uploadEmitterProvider;

  private final Provider<DispatcherProvider> dispatcherProvider;

  private final Provider<RemoteService> remoteServiceProvider;

  /**
   * The parameter order differs from the field declaration order: RemoteService comes fourth and
   * DispatcherProvider last, which matches newInstance and the MainViewModel constructor. All five
   * types are distinct, so passing providers in the wrong order fails to compile rather than
   * mixing them up silently.
   */
  public MainViewModel_Factory(Provider<Resources> resourcesProvider,
      Provider<ImageSaver> fileManagerProvider,
      Provider<UploadEmitter> uploadEmitterProvider,
      Provider<RemoteService> remoteServiceProvider,
      Provider<DispatcherProvider> dispatcherProvider) {
    this.resourcesProvider = resourcesProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.uploadEmitterProvider = uploadEmitterProvider;
    this.remoteServiceProvider = remoteServiceProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public MainViewModel get() {
    // Dependencies are fetched in constructor order: Resources, ImageSaver, UploadEmitter,
    // RemoteService, then DispatcherProvider.
    return newInstance(resourcesProvider.get(), fileManagerProvider.get(), uploadEmitterProvider.get(), remoteServiceProvider.get(), dispatcherProvider.get());
  }

  public static MainViewModel_Factory create(Provider<Resources> resourcesProvider,
      Provider<ImageSaver> fileManagerProvider,
      Provider<UploadEmitter> uploadEmitterProvider,
      Provider<RemoteService> remoteServiceProvider,
      Provider<DispatcherProvider> dispatcherProvider) {
    return new MainViewModel_Factory(resourcesProvider, fileManagerProvider, uploadEmitterProvider, remoteServiceProvider, dispatcherProvider);
  }

  /**
   * The five arguments go straight into the MainViewModel constructor in the same order, with no
   * null checks in this method.
   */
  public static MainViewModel newInstance(Resources resources, ImageSaver fileManager, UploadEmitter uploadEmitter,
      RemoteService remoteService, DispatcherProvider dispatcherProvider) {
    return new MainViewModel(resources, fileManager, uploadEmitter, remoteService, dispatcherProvider);
  }
}
