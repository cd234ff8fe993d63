/*
 * Fills MainActivity's viewModelFactory field from a provider. injectMembers fetches the factory
 * once per call and writes it into the given activity.
 */
package bg.remove.android.ui.main;

import bg.remove.android.ui.base.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ViewModelFactory<MainViewModel>> viewModelFactoryProvider;

  public MainActivity_MembersInjector(
      Provider<ViewModelFactory<MainViewModel>> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ViewModelFactory<MainViewModel>> viewModelFactoryProvider) {
    return new MainActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(MainActivity instance,
      ViewModelFactory<MainViewModel> viewModelFactory) {
    // Because this writes the field directly, viewModelFactory must not be private. It stays null
    // until injectMembers has run, so reading it earlier yields null.
    instance.viewModelFactory = viewModelFactory;
  }
}
