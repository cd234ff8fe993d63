/*
 * Fills the dependency fields of a WebFragment for Dagger. The providers are stored at
 * construction and resolved only in injectMembers, once per fragment passed in; each value then
 * goes through its own static helper, so a caller holding a plain value can inject one member
 * without providers.
 */
package bg.remove.android.ui.web;

import app.factory.PermissionHelper;
import app.web.WebFragment;
import app.web.WebViewModel;
import url.UrlProvider;
import bg.remove.android.ui.base.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.aprilapps.easyphotopicker.EasyImage;

public final class WebFragment_MembersInjector implements MembersInjector<WebFragment> {
  private final Provider<ViewModelFactory<WebViewModel>> viewModelFactoryProvider;

  private final Provider<UrlProvider> urlProvider;

  private final Provider<EasyImage> easyImageProvider;

  public WebFragment_MembersInjector(Provider<ViewModelFactory<WebViewModel>> viewModelFactoryProvider, Provider<UrlProvider> urlProvider, Provider<EasyImage> easyImageProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.urlProvider = urlProvider;
    this.easyImageProvider = easyImageProvider;
  }

  public static MembersInjector<WebFragment> create(Provider<ViewModelFactory<WebViewModel>> viewModelFactoryProvider, Provider<UrlProvider> urlProvider, Provider<EasyImage> easyImageProvider) {
    return new WebFragment_MembersInjector(viewModelFactoryProvider, urlProvider, easyImageProvider);
  }

  @Override
  public void injectMembers(WebFragment instance) {
    // The view-model factory is set first; each provider is read at the moment of its inject call,
    // so an exception from one leaves the later members unset.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectUrlProvider(instance, urlProvider.get());
    injectEasyImage(instance, easyImageProvider.get());
  }

  public static void injectViewModelFactory(WebFragment instance,
      ViewModelFactory<WebViewModel> viewModelFactory) {
    // Uses the fragment's setter rather than a field write, so any work that setter does runs
    // here.
    instance.setViewModelFactory(viewModelFactory);
  }

  public static void injectUrlProvider(WebFragment instance, UrlProvider urlProvider) {
    // WebFragment is in another package, so this field and easyImage must be public for these
    // direct writes to compile.
    instance.urlProvider = urlProvider;
  }

  public static void injectEasyImage(WebFragment instance, EasyImage easyImage) {
    instance.easyImage = easyImage;
  }

  public static void injectPermissionHelper(WebFragment instance, PermissionHelper permissionHelper) {
    instance.permissionHelper = permissionHelper;
  }
}
