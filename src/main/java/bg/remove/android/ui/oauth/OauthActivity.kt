/*
 * Runs a sign-in flow with the AppAuth library, driven by the view model's state flow. onCreate
 * ends by dispatching StartAuthorization. An AuthorizationRequested state opens the authorization
 * intent through the result launcher, and whatever comes back is dispatched as
 * HandleAuthorizationResponse. An Authorized state starts the token exchange, whose callback
 * dispatches HandleTokenResponse. Idle closes the activity with RESULT_OK, while an Error from
 * errorMessage shows a toast and closes it with RESULT_CANCELED.
 */
package bg.remove.android.ui.oauth

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import arch.ActivityViewBindingProperty
import arch.HasViewModelProperty
import bg.remove.android.ui.base.ViewModelFactory

import bg.remove.android.R
import bg.remove.android.databinding.ActivityOauthBinding
import bg.remove.android.ui.oauth.AuthViewModel as OauthViewModel

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService

internal class OauthActivity : FragmentActivity(R.layout.activity_oauth), HasViewModelProperty<OauthViewModel> {
  @Inject override lateinit var viewModelFactory: ViewModelFactory<OauthViewModel>

  private val viewModel by lazy { ViewModelProvider(this, viewModelFactory).get(OauthViewModel::class.java) }
  private val binding by ActivityViewBindingProperty(this, ActivityOauthBinding::bind)

  private val authService by lazy { AuthorizationService(this) }

  private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection has to finish before the lazy viewModel is first read, because it needs
    // viewModelFactory.
    AndroidInjection.inject(this)
    super.onCreate(savedInstanceState)

    // The launcher must be registered in onCreate, before the activity starts. When the result
    // carries no data intent, both the response and the exception passed on are null.
    activityResultLauncher = registerForActivityResult(StartActivityForResult()) { result ->
      viewModel.dispatch(OauthViewModel.Action.HandleAuthorizationResponse(result.data?.let(AuthorizationResponse::fromIntent), result.data?.let(AuthorizationException::fromIntent)))
    }

    // Collection runs in lifecycleScope, so it stops when the activity is destroyed.
    viewModel.viewState
      .map { it.isLoading }
      .onEach { binding.loadingBar.isVisible = it }
      .launchIn(lifecycleScope)

    // States that are null are dropped, so only the three process states below cause any effect.
    viewModel.viewState
      .mapNotNull { it.state }
      .onEach { state ->
        when (state) {
          is OauthViewModel.ProcessState.AuthorizationRequested -> {
            val intent: Intent = authService.getAuthorizationRequestIntent(state.request)
            activityResultLauncher.launch(intent)
          }
          is OauthViewModel.ProcessState.Authorized -> {
            // The token exchange runs asynchronously, and its callback reports either a response
            // or an exception.
            authService.performTokenRequest(state.tokenRequest, state.clientAuthentication) { response, ex ->
              viewModel.dispatch(OauthViewModel.Action.HandleTokenResponse(response, ex))
            }
          }
          is OauthViewModel.ProcessState.Idle -> {
            setResult(RESULT_OK)
            finish()
          }
        }
      }
      .launchIn(lifecycleScope)

    viewModel.errorMessage
      .filterIsInstance<OauthViewModel.ExceptionResult.Error>()
      .onEach {
        Toast.makeText(this, R.string.sign_in_generic_error, Toast.LENGTH_LONG).show()
        setResult(RESULT_CANCELED)
        finish()
      }
      .launchIn(lifecycleScope)

    // This is dispatched last, after every collector has been attached.
    viewModel.dispatch(OauthViewModel.Action.StartAuthorization.INSTANCE)
  }

  /**
   * The service is released here as soon as the activity is closing.
   */
  override fun finish() {
    authService.dispose()
    super.finish()
  }

  // Destroyed without finish (recreated, for one), the activity releases the service's resources
  // too; a second dispose does nothing.
  override fun onDestroy() {
    authService.dispose()
    super.onDestroy()
  }

  companion object
}
