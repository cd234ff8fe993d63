/*
 * Base activity that runs Dagger injection before the framework onCreate, then lets subclasses
 * inflate a data-binding layout tied to their view model. binding stays uninitialized until
 * setAndBindContentView is called.
 */
package bg.remove.android.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import dagger.android.AndroidInjection

abstract class DataBindingBaseActivity<out B : ViewDataBinding, VM : ViewModel> : AppCompatActivity(), HasViewModel<VM> {

    protected lateinit var binding: @UnsafeVariance B

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
    }

    fun setAndBindContentView(layoutID: Int) {
        binding = DataBindingUtil.setContentView(this, layoutID)
        binding.lifecycleOwner = this
        // binding variable id of the layout's view model
        binding.setVariable(1, viewModel)
        // Applies the view model binding at once instead of waiting for the next frame.
        binding.executePendingBindings()
    }
}
