package viewmodel

import androidx.lifecycle.ViewModel
import bg.remove.android.ui.base.ViewModelFactory

/**
 * A screen whose view model factory is injected.
 */
interface ViewModelFactoryProvider<VM : ViewModel> {
    /**
     * Supplied by the implementing screen; builds that screen's VM.
     */
    val viewModelFactory: ViewModelFactory<VM>
}
