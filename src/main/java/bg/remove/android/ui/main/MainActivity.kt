/*
 * Hosts the main screen, a WebFragment, behind a splash screen that stays up while the view
 * model's state is loading. onCreate starts two collectors. One turns each DisplayPopup event into
 * a dialog. The other, on each state that is neither loading nor marked displayed, shows the
 * fragment and passes any shared file or link to the view model. onResume sends Start on every
 * resume.
 */
package bg.remove.android.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import bg.remove.android.R
import dagger.android.AndroidInjection
import bg.remove.android.ui.main.MainViewModel.Action
import bg.remove.android.ui.main.MainViewModel.Effect.DisplayPopup
import javax.inject.Inject
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import listener.CancelClickListener
import listener.PlayStoreClickListener
import util.ViewModelScopes
import bg.remove.android.ui.base.ViewModelFactory
import viewmodel.ViewModelFactoryProvider
import app.web.WebFragment

class MainActivity : AppCompatActivity(), ViewModelFactoryProvider<MainViewModel> {

    companion object {

        /**
         * Position in the fragment list that is compared with the tagged main fragment.
         */
        private const val INITIAL_INDEX = 0
    }

    @Inject
    override lateinit var viewModelFactory: ViewModelFactory<MainViewModel>

    /**
     * Lazy, so it is first read after injection has set viewModelFactory.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[MainViewModel::class.java]
    }

    /**
     * Kept so that onPause can dismiss the dialog that is showing.
     */
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets viewModelFactory from the application's component before the view model is read.
        AndroidInjection.inject(this)
        ViewModelScopes.init(this)

        // Keeps the splash screen up while the version check is running
        installSplashScreen()
            .setKeepOnScreenCondition { viewModel.state.value.loading }

        // The AndroidX splash screen must be installed before super.onCreate, so this call comes
        // after it.
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Each event builds and shows a new dialog. A blocking popup cannot be dismissed with back
        // and has no cancel button, so the only way out is the Play Store button.
        viewModel.events.filterIsInstance<DisplayPopup>().onEach { popup ->
            dialog = AlertDialog.Builder(this@MainActivity)
                .apply {
                    setTitle(getText(R.string.version_new_title))
                    setMessage(popup.message)
                    setCancelable(!popup.blocking)
                    setPositiveButton(
                        R.string.version_play_store_btn,
                        PlayStoreClickListener(this@MainActivity)
                    )
                    if (!popup.blocking) {
                        setNegativeButton(
                            R.string.version_cancel_btn,
                            CancelClickListener(this@MainActivity)
                        )
                    }
                }
                .create()
                .apply { show() }
        }.launchIn(ViewModelScopes.scopeOf(this))

        // Passes only states where both loading and contentDisplayed are false, for example the
        // state set when a version check finishes.
        viewModel.state.filterNot { it.loading || it.contentDisplayed }.onEach {
            showMainFragment()
            handleIntent()
        }.launchIn(ViewModelScopes.scopeOf(this))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent is ignored. Otherwise it replaces the stored one, so handleIntent reads
        // the new extras.
        if (intent != null) {
            setIntent(intent)
            handleIntent()
        }
    }

    override fun onPause() {
        // The reference is not cleared, so a later pause dismisses the same dialog again.
        dialog?.dismiss()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only on the first launch.
        viewModel.handleAction(Action.Start.INSTANCE)
    }

    private fun showMainFragment() {
        // Does nothing below STARTED.
        if (lifecycle.currentState >= Lifecycle.State.STARTED) {
            val fragment = supportFragmentManager.findFragmentByTag("remove_bg.tags.main")
            // If the tagged fragment is already first, content is reported as shown without a new
            // transaction.
            if (supportFragmentManager.fragments.isNotEmpty() &&
                supportFragmentManager.fragments[INITIAL_INDEX] == fragment
            ) {
                viewModel.handleAction(Action.ContentShown.INSTANCE)
            } else {
                // ContentShown is sent only once the replace has been committed.
                supportFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.mainContainer, WebFragment(), "remove_bg.tags.main"
                    )
                    .runOnCommit { viewModel.handleAction(Action.ContentShown.INSTANCE) }
                    .commit()
            }
        }
    }

    private fun handleIntent() {
        if (lifecycle.currentState >= Lifecycle.State.STARTED) {
            // API 33 and later use the typed getParcelableExtra; older versions use the untyped
            // one.
            val filePath: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
            } else {
                intent.getParcelableExtra(Intent.EXTRA_STREAM)
            }
            val linkedPath: String? = intent.dataString
            // The stream, data and clip data are cleared after reading, so a later call on a state
            // change does not send the same file again.
            intent.removeExtra(Intent.EXTRA_STREAM)
            intent.data = null
            intent.clipData = null
            // Sent even when both filePath and linkedPath are null.
            viewModel.handleAction(
                Action.ProcessExternalFile(
                    filePath,
                    linkedPath
                )
            )
        }
    }
}
