package modules;

import android.content.Context;
import android.content.res.Resources;

import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Application-wide bindings that need a Context. The di.modules factories call it under the name
 * bg.remove.android.di.modules.AppModule.
 */
public final class AppModule {
  /**
   * Builds a new EasyImage on every call; nothing here caches it.
   */
  public static EasyImage provideEasyImage(Context context) {
    return new EasyImage.Builder(context).build();
  }

  /**
   * Resources of the given context, so that context's configuration applies.
   */
  public static Resources provideResources(Context context) {
    return context.getResources();
  }

  /**
   * The same bindings on a module instance.
   */
  public static final class AppModuleProviders {
    /**
     * Delegates to the static methods, so both forms give the same results.
     */
    public EasyImage provideEasyImage(Context context) {
      return AppModule.provideEasyImage(context);
    }

    public Resources provideResources(Context context) {
      return AppModule.provideResources(context);
    }
  }
}
