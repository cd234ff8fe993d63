package arch

import androidx.lifecycle.ViewModel
import bg.remove.android.ui.base.ViewModelFactory

/** A screen whose view-model factory is injected into this property. */
interface HasViewModelProperty<VM : ViewModel> {
  /**
   * A var, so the injector can set it after construction.
   */
  var viewModelFactory: ViewModelFactory<VM>
}
