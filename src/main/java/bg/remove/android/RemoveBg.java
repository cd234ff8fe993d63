/*
 * Application class that builds the AppComponent from an AppModule, a DependencyModule and itself.
 * After the superclass onCreate, it asks androidx.startup to run FirebaseInitializer, which first
 * runs the initializers it depends on.
 */
package bg.remove.android;

import androidx.startup.AppInitializer;

import bg.remove.android.init.FirebaseInitializer;

import component.AppComponent;

import dependencies.DependencyModule;

import injection.InjectingApplication;

import modules.AppModule;

public final class RemoveBg extends InjectingApplication {
    @Override
    public final AppComponent createComponent() {
        return new AppComponent(new AppModule(), new DependencyModule(), this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        AppInitializer.getInstance(this).initializeComponent((Class) FirebaseInitializer.class);
    }
}
