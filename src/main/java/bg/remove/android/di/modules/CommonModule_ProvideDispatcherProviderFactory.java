/*
 * Supplies a DispatcherProvider from the CommonModule singleton. The factory has no dependencies,
 * so create() hands out one shared factory object.
 */
package bg.remove.android.di.modules;

import bg.remove.android.common.dispatcher.DispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideDispatcherProviderFactory implements Factory<DispatcherProvider> {
  @Override
  public DispatcherProvider get() {
    return provideDispatcherProvider();
  }

  public static CommonModule_ProvideDispatcherProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DispatcherProvider provideDispatcherProvider() {
    // Every call asks CommonModule.INSTANCE again. A null result is turned into a
    // NullPointerException.
    return Preconditions.checkNotNull(CommonModule.INSTANCE.provideDispatcherProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * INSTANCE is built when InstanceHolder is first loaded, which happens on the first call to
   * create().
   */
  private static final class InstanceHolder {
    private static final CommonModule_ProvideDispatcherProviderFactory INSTANCE = new CommonModule_ProvideDispatcherProviderFactory();
  }
}
