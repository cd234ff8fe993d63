/*
 * Supplies DefaultUploadBus objects, which need no dependencies; get builds a new bus every call,
 * while create returns one shared factory.
 */
package bg.remove.android.upload;

import dagger.internal.Factory;

public final class DefaultUploadBus_Factory implements Factory<DefaultUploadBus> {
  @Override
  public DefaultUploadBus get() {
    return newInstance();
  }

  public static DefaultUploadBus_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DefaultUploadBus newInstance() {
    return new DefaultUploadBus();
  }

  /**
   * The JVM creates INSTANCE once, on first use of this holder class.
   */
  private static final class InstanceHolder {
    private static final DefaultUploadBus_Factory INSTANCE = new DefaultUploadBus_Factory();
  }
}
