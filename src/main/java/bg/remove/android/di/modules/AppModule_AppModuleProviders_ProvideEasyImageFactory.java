/*
 * Provides an EasyImage by calling provideEasyImage on a stored AppModule.AppModuleProviders
 * instance. On each get() call the Context comes from the provider, so one module object serves
 * every request.
 */
package bg.remove.android.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import modules.AppModule;

import pl.aprilapps.easyphotopicker.EasyImage;

public final class AppModule_AppModuleProviders_ProvideEasyImageFactory implements Factory<EasyImage> {
  /**
   * The module instance does the real construction. Because it is an object rather than a static
   * method, any state it holds can affect the result.
   */
  private final AppModule.AppModuleProviders module;

  private final Provider<Context> contextProvider;

  public AppModule_AppModuleProviders_ProvideEasyImageFactory(AppModule.AppModuleProviders module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public EasyImage get() {
    return provideEasyImage(module, contextProvider.get());
  }

  public static AppModule_AppModuleProviders_ProvideEasyImageFactory create(AppModule.AppModuleProviders module,
      Provider<Context> contextProvider) {
    return new AppModule_AppModuleProviders_ProvideEasyImageFactory(module, contextProvider);
  }

  /**
   * If the module method returns null, Preconditions.checkNotNull throws a NullPointerException
   * with this message, so a null EasyImage never reaches an injection site.
   */
  public static EasyImage provideEasyImage(AppModule.AppModuleProviders instance, Context context) {
    return Preconditions.checkNotNull(instance.provideEasyImage(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
