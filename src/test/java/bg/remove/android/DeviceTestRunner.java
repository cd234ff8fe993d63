package bg.remove.android;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric plus the device's part that it leaves out: each test starts the app as in a new
 * process, so the libraries' process-wide singletons (FirebaseApp, App Startup's AppInitializer,
 * FileProvider's roots) start empty, the device's key store is there (TestAndroidKeyStore), and the
 * manifest's content providers (FirebaseInitProvider, App Startup's
 * InitializationProvider, the FileProvider) are installed in their initOrder before
 * Application.onCreate. Robolectric has the switch for the providers (setInstallContentProviders)
 * but no setting that turns it on.
 */
public class DeviceTestRunner extends RobolectricTestRunner {
  public DeviceTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
      throws Throwable {
    // The sandbox's class loader is used so the statics cleared here are the copies the test code
    // sees, not the runner's own.
    ClassLoader loader = sandbox.getRobolectricClassLoader();
    loader.loadClass("com.google.firebase.FirebaseApp").getMethod("clearInstancesForTest").invoke(null);
    // Clearing sInstance makes the next InitializationProvider start a new AppInitializer, so App
    // Startup runs its initializers again.
    staticField(loader, "androidx.startup.AppInitializer", "sInstance").set(null, null);
    ((Map<?, ?>) staticField(loader, "androidx.core.content.FileProvider", "sCache").get(null)).clear();
    loader.loadClass("app.di.TestAndroidKeyStore").getMethod("install").invoke(null);
    // All of this comes before super.beforeTest, which sets up the application, so the providers
    // are installed in time and the singletons are already empty.
    Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
    environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
    super.beforeTest(sandbox, method, bootstrappedMethod);
  }

  private static Field staticField(ClassLoader loader, String className, String name) throws Exception {
    Field field = loader.loadClass(className).getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }
}
