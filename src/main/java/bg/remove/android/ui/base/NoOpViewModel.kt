/*
 * Empty injectable view model with no state or behavior.
 */
package bg.remove.android.ui.base

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class NoOpViewModel @Inject constructor() : ViewModel()
