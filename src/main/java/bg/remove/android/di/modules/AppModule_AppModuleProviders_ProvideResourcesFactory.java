/*
 * Provides Resources by calling provideResources on a stored AppModule.AppModuleProviders
 * instance. The Context is fetched from its provider each time get() runs, and no Resources object
 * is cached here.
 */
package bg.remove.android.di.modules;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import modules.AppModule;

public final class AppModule_AppModuleProviders_ProvideResourcesFactory implements Factory<Resources> {
  private final AppModule.AppModuleProviders module;

  /**
   * Read on every get() call, so each Resources lookup uses whatever Context the provider returns
   * at that moment.
   */
  private final Provider<Context> contextProvider;

  public AppModule_AppModuleProviders_ProvideResourcesFactory(AppModule.AppModuleProviders module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Resources get() {
    return provideResources(module, contextProvider.get());
  }

  public static AppModule_AppModuleProviders_ProvideResourcesFactory create(AppModule.AppModuleProviders module,
      Provider<Context> contextProvider) {
    return new AppModule_AppModuleProviders_ProvideResourcesFactory(module, contextProvider);
  }

  /**
   * If the module hands back null, checkNotNull throws a NullPointerException here instead of
   * passing null on to the code that depends on Resources.
   */
  public static Resources provideResources(AppModule.AppModuleProviders instance, Context context) {
    return Preconditions.checkNotNull(instance.provideResources(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
