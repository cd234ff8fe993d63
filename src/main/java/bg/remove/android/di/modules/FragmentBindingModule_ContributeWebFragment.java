/*
 * Declares a subcomponent that can inject WebFragment and binds its factory into the class-keyed
 * injector map. Fragment injection looks the factory up by WebFragment.class.
 */
package bg.remove.android.di.modules;

import app.web.WebFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This module informs Dagger that this subcomponent exists.
 */
@dagger.Module(subcomponents = FragmentBindingModule_ContributeWebFragment.WebFragmentSubcomponent.class)
public abstract class FragmentBindingModule_ContributeWebFragment {

	private FragmentBindingModule_ContributeWebFragment() {
	}

	/**
	 * The bound Factory is the entry that injection uses to create a WebFragmentSubcomponent for a
	 * WebFragment.
	 */
	@Binds
	@IntoMap
	@ClassKey(WebFragment.class)
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(WebFragmentSubcomponent.Factory builder);

	@Subcomponent
	public interface WebFragmentSubcomponent extends AndroidInjector<WebFragment> {

		@Subcomponent.Factory
		interface Factory extends AndroidInjector.Factory<WebFragment> {
		}
	}
}
