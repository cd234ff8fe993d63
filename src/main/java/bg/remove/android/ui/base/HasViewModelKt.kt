/*
 * Lazy view model delegates for fragments and activities implementing HasViewModel. On first
 * access they ask ViewModelProvider, scoped to that screen, using the screen's own factory, which
 * must be available by then.
 */
@file:JvmName("HasViewModelKt")

package bg.remove.android.ui.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

inline fun <reified VM: ViewModel, F> F.viewModel(): Lazy<VM>
where F : Fragment, F : HasViewModel<VM> =
    lazy { ViewModelProvider(this, viewModelFactory)[VM::class.java] }

inline fun <reified VM: ViewModel, FA> FA.viewModel(): Lazy<VM>
where FA : FragmentActivity, FA : HasViewModel<VM> =
    lazy { ViewModelProvider(this, viewModelFactory)[VM::class.java] }
