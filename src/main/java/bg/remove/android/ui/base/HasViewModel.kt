/*
 * Contract for screens exposing a view model and its creating factory.
 */
package bg.remove.android.ui.base

import androidx.lifecycle.ViewModel

interface HasViewModel<VM: ViewModel> {

    val viewModel: VM

    val viewModelFactory: ViewModelFactory<VM>

    fun setViewModelFactory(factory: ViewModelFactory<out VM>)
}
