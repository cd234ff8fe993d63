/*
 * Supplies EasyImage through the static AppModule.provideEasyImage. No module instance is held,
 * and the Context provider is the only state.
 */
package bg.remove.android.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import modules.AppModule;

import pl.aprilapps.easyphotopicker.EasyImage;

public final class AppModule_ProvideEasyImageFactory implements Factory<EasyImage> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideEasyImageFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EasyImage get() {
    return provideEasyImage(contextProvider.get());
  }

  public static AppModule_ProvideEasyImageFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideEasyImageFactory(contextProvider);
  }

  /**
   * If AppModule.provideEasyImage returns null, a NullPointerException with this message is raised
   * here rather than at the injection site.
   */
  public static EasyImage provideEasyImage(Context context) {
    return Preconditions.checkNotNull(AppModule.provideEasyImage(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
