/*
 * Declares a subcomponent that can inject MainActivity and binds its factory into Dagger's
 * class-keyed injector map. Android injection can then find that factory by MainActivity.class.
 */
package bg.remove.android.di.modules;

import bg.remove.android.ui.main.MainActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This module informs Dagger that this subcomponent exists.
 */
@dagger.Module(subcomponents = ActivityBindingModule_ContributeSplashActivity.MainActivitySubcomponent.class)
public abstract class ActivityBindingModule_ContributeSplashActivity {

	/**
	 * Together with the abstract modifier, the private constructor means the class only carries
	 * module metadata and is never instantiated.
	 */
	private ActivityBindingModule_ContributeSplashActivity() {
	}

	@Binds
	@IntoMap
	@ClassKey(MainActivity.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MainActivitySubcomponent.Factory builder);

	@Subcomponent
	public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

		@Subcomponent.Factory
		interface Factory extends AndroidInjector.Factory<MainActivity> {
		}
	}
}
