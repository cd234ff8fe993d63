/*
 * Supplies NoOpViewModel objects, which need no dependencies. create() returns one shared factory,
 * while get() builds a new view model on each call.
 */
package bg.remove.android.ui.base;

import dagger.internal.Factory;

public final class NoOpViewModel_Factory implements Factory<NoOpViewModel> {
  @Override
  public NoOpViewModel get() {
    return newInstance();
  }

  public static NoOpViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NoOpViewModel newInstance() {
    return new NoOpViewModel();
  }

  private static final class InstanceHolder {
    private static final NoOpViewModel_Factory INSTANCE = new NoOpViewModel_Factory();
  }
}
