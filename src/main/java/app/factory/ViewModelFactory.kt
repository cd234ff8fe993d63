/*
 * Adapts an injected Provider to ViewModelProvider.Factory, so every create call returns
 * provider.get() whatever modelClass is requested.
 */
package app.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

class ViewModelFactory<VM: ViewModel>(private val provider: Provider<VM>): ViewModelProvider.Factory {
    override fun <VM: ViewModel> create(modelClass: Class<VM>): VM {
       return provider.get() as VM
    }
}
