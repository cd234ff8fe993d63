/*
 * Builds the app's object graph once from the application and its two modules, and then hands out
 * injectors. The constructor wires providers from the bottom up: the context and resources first,
 * then the network chain in which Gson and OkHttp feed Retrofit, which feeds the remote service.
 * After those come the file, download, permission and storage helpers, and finally the three
 * view-model providers that draw on them. androidInjector maps each injectable screen class to a
 * factory whose injector sets that screen's ViewModelFactory. For the web fragment, the injector
 * also sets the URL provider, the image picker and the permission helper.
 */
package component;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import api.RemoteService;

import app.di.ApiServiceProvider;
import app.di.EncryptedPreferencesProvider;
import app.di.NetworkModule;
import app.di.NoArgProvider2;
import app.di.OkHttpClientProvider;
import app.di.PreferencesProvider;
import app.di.ResourcesProvider;
import app.di.RetrofitProvider;
import app.di.ServiceProvider;
import app.auth.ModuleProvider;
import app.auth.ServiceFactory;
import app.factory.PermissionHelper;
import app.media.FileProviderConfig;
import app.media.ImageSaver;
import app.web.WebFragment;
import bg.remove.android.ui.web.WebFragment_MembersInjector;
import app.web.WebViewModel;

import bg.remove.android.di.modules.ActivityBindingModule_ContributeSplashActivity.MainActivitySubcomponent;
import bg.remove.android.di.modules.AppModule_ProvideEasyImageFactory;
import bg.remove.android.di.modules.CommonModule_ProvideDispatcherProviderFactory;
import bg.remove.android.di.modules.FragmentBindingModule_ContributeWebFragment.WebFragmentSubcomponent;
import bg.remove.android.ui.base.ViewModelFactory;
import bg.remove.android.ui.main.MainActivity;
import bg.remove.android.ui.main.MainActivity_MembersInjector;
import bg.remove.android.ui.main.MainViewModel;
import bg.remove.android.ui.main.MainViewModel_Factory;
import bg.remove.android.ui.oauth.AuthViewModel;
import bg.remove.android.ui.oauth.OauthActivity;
import bg.remove.android.upload.DefaultUploadBus_Factory;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;

import dependencies.DependencyModule;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import modules.AppModule;

import pl.aprilapps.easyphotopicker.EasyImage;

import url.UrlProvider;

/**
 * The application's dependency graph, written by hand in the shape Dagger generates: singletons
 * are DoubleCheck providers, view models are built anew for each ViewModelFactory, and
 * androidInjector() injects MainActivity, OauthActivity and the web fragment by class.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class AppComponent {
  private final AppModule appModule;
  private final DependencyModule dependencyModule;
  // Created here rather than passed in; the network providers take it as their module instance.
  private final NetworkModule networkModule = new NetworkModule();

  private final Factory<Context> contextProvider;
  private final Provider<Resources> resourcesProvider;
  private final Provider<UrlProvider> urlProvider;
  private final Provider<RemoteService> remoteServiceProvider;
  private final Provider<FileProviderConfig> fileProviderConfigProvider;
  private final Provider<ImageSaver> imageSaverProvider;
  private final Provider downloadManagerProvider;
  private final Provider<PermissionHelper> permissionHelperProvider;
  private final Provider authStateStoreProvider;
  private final Provider uploadBusProvider;
  private final Provider<EasyImage> easyImageProvider;
  private final Provider<MainViewModel> mainViewModelProvider;
  private final Provider<WebViewModel> webViewModelProvider;
  private final Provider<AuthViewModel> authViewModelProvider;

  public AppComponent(AppModule appModule, DependencyModule dependencyModule, Application application) {
    this.appModule = appModule;
    this.dependencyModule = dependencyModule;
    // Every provider below that needs a Context reads this one application instance.
    contextProvider = InstanceFactory.create(application);
    resourcesProvider = new ResourcesProvider(contextProvider);
    urlProvider = NoArgProvider2.SingletonHolder.INSTANCE;

    // Gson and OkHttp are each wrapped in DoubleCheck, so the whole graph shares one of each.
    Provider gsonProvider = DoubleCheck.provider(new ServiceProvider(networkModule, 3));
    Provider okHttpProvider = DoubleCheck.provider(new OkHttpClientProvider(networkModule, contextProvider));
    // Retrofit itself is not cached; only the remote service built on it is held by DoubleCheck.
    RetrofitProvider retrofitProvider = new RetrofitProvider(networkModule, okHttpProvider, gsonProvider);
    remoteServiceProvider = DoubleCheck.provider(
        new PreferencesProvider(new ApiServiceProvider(networkModule, retrofitProvider), 2));

    fileProviderConfigProvider = new ServiceProvider(contextProvider, 1);
    // Each get makes a new ImageSaver; MainViewModel and WebViewModel both take this provider.
    imageSaverProvider = () -> new ImageSaver(contextProvider.get(), fileProviderConfigProvider.get());
    downloadManagerProvider = DoubleCheck.provider(new PreferencesProvider(contextProvider, 1));
    permissionHelperProvider = new ServiceProvider(contextProvider, 2);
    // One store for the whole graph: the web view model's AuthStateManager (ModuleProvider kind 0)
    // and the sign-in view model's ServiceFactory both wrap this same cached store.
    authStateStoreProvider = DoubleCheck.provider(
        new PreferencesProvider(new EncryptedPreferencesProvider(contextProvider), 0));
    // A single upload bus, shared by MainViewModel and WebViewModel.
    uploadBusProvider = DoubleCheck.provider(DefaultUploadBus_Factory.create());
    easyImageProvider = AppModule_ProvideEasyImageFactory.create(contextProvider);

    // MainViewModel takes the resources, the image saver, the shared upload bus, the cached remote
    // service and the dispatchers; none of the three view-model providers is cached.
    mainViewModelProvider = MainViewModel_Factory.create(resourcesProvider, imageSaverProvider,
        uploadBusProvider, remoteServiceProvider, CommonModule_ProvideDispatcherProviderFactory.create());
    // ModuleProvider kind 0 wraps the shared store in a new AuthStateManager, and kind 1 wraps the
    // resources in a ResourcesHolder.
    webViewModelProvider = new app.web.ServiceFactory(imageSaverProvider, downloadManagerProvider,
        new ModuleProvider(authStateStoreProvider, 0), new ServiceProvider(contextProvider, 2),
        new ModuleProvider(resourcesProvider, 1), uploadBusProvider);
    // The sign-in view model gets its own AuthStateManager, but over the same cached store as the
    // web view model, so both see one stored sign-in.
    authViewModelProvider = new OkHttpClientProvider(new ServiceProvider(resourcesProvider, 0),
        new ServiceFactory(authStateStoreProvider));
  }

  // DoubleCheck.lazy defers building the view model until the factory first asks for it, and then
  // reuses it within that factory.
  private static <VM extends androidx.lifecycle.ViewModel> Provider<ViewModelFactory<VM>> factoryOf(
      Provider<VM> viewModelProvider) {
    // A new factory, and so a new view model, for each injected screen; the screen's
    // ViewModelStore keeps the one it first asked for.
    return () -> new ViewModelFactory<>(DoubleCheck.lazy(viewModelProvider));
  }

  // Builds new maps and factories on each call, and InjectingApplication calls it from its own
  // androidInjector; the singletons behind them stay shared.
  public DispatchingAndroidInjector<Object> androidInjector() {
    MembersInjector<MainActivity> mainActivityInjector =
        MainActivity_MembersInjector.create(factoryOf(mainViewModelProvider));
    MembersInjector<WebFragment> webFragmentInjector = WebFragment_MembersInjector.create(
        factoryOf(webViewModelProvider), urlProvider, easyImageProvider);
    Provider<ViewModelFactory<AuthViewModel>> authViewModelFactoryProvider = factoryOf(authViewModelProvider);

    // Each subcomponent factory ignores the instance it is created for and returns an injector
    // that works on whatever instance it is later given.
    MainActivitySubcomponent.Factory mainActivityFactory = activity -> mainActivityInjector::injectMembers;
    // The permission helper is set apart from the members injector, with a fresh get from its
    // provider on each injection.
    WebFragmentSubcomponent.Factory webFragmentFactory = fragment -> instance -> {
      webFragmentInjector.injectMembers(instance);
      WebFragment_MembersInjector.injectPermissionHelper(instance, permissionHelperProvider.get());
    };
    // OauthActivity has no members injector; its view-model factory is set through its setter.
    AndroidInjector.Factory<OauthActivity> oauthActivityFactory =
        activity -> instance -> instance.setViewModelFactory(authViewModelFactoryProvider.get());

    // Keys are exact classes, so a subclass of one of these screens finds no injector here.
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> factories = new HashMap<>();
    factories.put(MainActivity.class, () -> mainActivityFactory);
    factories.put(WebFragment.class, () -> webFragmentFactory);
    factories.put(OauthActivity.class, () -> oauthActivityFactory);
    // The string-keyed map is empty, so every lookup goes through the class map.
    return DispatchingAndroidInjector_Factory.newInstance(factories, Collections.emptyMap());
  }
}
