/*
 * Implemented by types that expose a ViewModelFactory for their ViewModel.
 */
package app.factory;

import androidx.lifecycle.ViewModel;

public interface ViewModelOwner<VM extends ViewModel> {
    ViewModelFactory<VM> getViewModel();
}
