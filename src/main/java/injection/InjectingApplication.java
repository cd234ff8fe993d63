package injection;

import android.app.Application;

import component.AppComponent;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * Application that builds the dependency graph first thing in onCreate and serves it to
 * AndroidInjection / AndroidSupportInjection.
 */
public abstract class InjectingApplication extends Application implements HasAndroidInjector {
  private AppComponent component;

  public abstract AppComponent createComponent();

  public final AppComponent getComponent() {
    return component;
  }

  @Override
  public void onCreate() {
    // Built before super.onCreate, so screens, which start after onCreate, find it set when they
    // inject.
    component = createComponent();
    super.onCreate();
  }

  @Override
  public AndroidInjector<Object> androidInjector() {
    // Asks the component each time, and it returns a new injector on every call.
    return component.androidInjector();
  }
}
