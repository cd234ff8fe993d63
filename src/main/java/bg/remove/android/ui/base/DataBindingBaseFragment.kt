/*
 * Fragment base that injects through AndroidSupportInjection before onCreate and inflates a
 * binding wired to the view model. The subclass returns the root from onCreateView and can show
 * string-resource errors as long toasts.
 */
package bg.remove.android.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import dagger.android.support.AndroidSupportInjection

abstract class DataBindingBaseFragment<out B : ViewDataBinding, VM : ViewModel> : Fragment(), HasViewModel<VM> {

    lateinit var binding: @UnsafeVariance B

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
    }


    protected fun setAndBindContentView(layoutResId: Int, inflater: LayoutInflater, container: ViewGroup?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, layoutResId, container, false)
        // binding variable id of the layout's view model
        binding.setVariable(1, viewModel)
        // The fragment's own lifecycle, not its view lifecycle, drives LiveData updates in the
        // layout.
        binding.setLifecycleOwner(this as LifecycleOwner)
        return binding.root
    }

    fun displayError(@StringRes resource: Int) {
        // Relies on the fragment being attached, since context is null otherwise.
        Toast.makeText(context, resource, Toast.LENGTH_LONG).show()
    }
}
