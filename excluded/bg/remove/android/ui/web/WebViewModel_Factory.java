/*
 * Builds WebViewModel objects for Dagger from four held providers. create only wraps the
 * providers, so nothing is resolved until get runs; get then pulls one value from each provider
 * and hands them to newInstance, which calls the constructor in the same argument order.
 */
package bg.remove.android.ui.web;

import bg.remove.android.common.UrlProvider;
import bg.remove.android.files.DefaultDownloadManager;
import bg.remove.android.files.FileManager;
import bg.remove.android.upload.UploadObserver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebViewModel_Factory implements Factory<WebViewModel> {
  private final Provider<UrlProvider> urlProvider;

  private final Provider<UploadObserver> uploadObserverProvider;

  private final Provider<FileManager> fileManagerProvider;

  private final Provider<DefaultDownloadManager> downloadManagerProvider;

  public WebViewModel_Factory(Provider<UrlProvider> urlProvider,
      Provider<UploadObserver> uploadObserverProvider, Provider<FileManager> fileManagerProvider,
      Provider<DefaultDownloadManager> downloadManagerProvider) {
    this.urlProvider = urlProvider;
    this.uploadObserverProvider = uploadObserverProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  @Override
  public WebViewModel get() {
    // Each call asks every provider again, so whether two view models share a dependency is
    // decided by how each provider is scoped, not here.
    return newInstance(urlProvider.get(), uploadObserverProvider.get(), fileManagerProvider.get(), downloadManagerProvider.get());
  }

  public static WebViewModel_Factory create(Provider<UrlProvider> urlProvider,
      Provider<UploadObserver> uploadObserverProvider, Provider<FileManager> fileManagerProvider,
      Provider<DefaultDownloadManager> downloadManagerProvider) {
    return new WebViewModel_Factory(urlProvider, uploadObserverProvider, fileManagerProvider, downloadManagerProvider);
  }

  /**
   * Lets a caller build a view model from ready values, with no providers involved.
   */
  public static WebViewModel newInstance(UrlProvider urlProvider, UploadObserver uploadObserver,
      FileManager fileManager, DefaultDownloadManager downloadManager) {
    return new WebViewModel(urlProvider, uploadObserver, fileManager, downloadManager);
  }
}
