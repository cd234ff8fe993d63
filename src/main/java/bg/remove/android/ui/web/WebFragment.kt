// The web screen: kept at the older version's path, declared in app.web, where MainActivity and its handlers name it.
package app.web

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import bg.remove.android.R
import url.UrlProvider
import bg.remove.android.ui.base.DataBindingBaseFragment
import bg.remove.android.ui.base.ViewModelFactory
import bg.remove.android.upload.FileUpload
import app.factory.PermissionHelper
import bg.remove.android.databinding.FragmentWebBinding
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts

import com.google.android.material.appbar.AppBarLayout

import javax.inject.Inject

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlin.reflect.KProperty

import org.json.JSONObject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

/**
 * Hosts a web page in a WebView and connects it to WebViewModel in both directions. onViewCreated
 * configures the view, exposes NativeBridge to page scripts as mobile_app, installs the page and
 * chrome clients, and then subscribes to loadRequestFlow once per Effect subtype. Each subtype has
 * its own handler: a URL load, a script call back into the page, a share or view intent, or a
 * collector object. The first Reload action is sent only after all of these are launched. Back
 * presses walk the page history before reaching the activity. Picked images come back through
 * onActivityResult and EasyImage to FilePickerCallbacks.
 */
class WebFragment : DataBindingBaseFragment<FragmentWebBinding, WebViewModel>() {

    @Inject
    lateinit var easyImage: EasyImage

    /**
     * The private setter leaves setViewModelFactory as the only way to assign this field from
     * outside the class.
     */
    @Inject
    override lateinit var viewModelFactory: ViewModelFactory<WebViewModel>
        private set

    @Inject
    internal lateinit var urlProvider: UrlProvider

    @Inject
    lateinit var permissionHelper: PermissionHelper

    /**
     * Permission results go to permissionHelper. The same launcher is handed to NativeBridge, so
     * requests started by the page are answered here.
     */
    @JvmField
    val permissionResultLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        permissionHelper.onActivityResult(it)
    }

    // A completed sign-in reloads the page, now with the stored token
    private val oauthLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) viewModel.handleAction(WebViewModel.Action.Reload)
    }

    /**
     * The injected factory is read on first access, so the view model must not be touched before
     * injection has run.
     */
    override val viewModel: WebViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(WebViewModel::class.java)
    }

    override fun setViewModelFactory(factory: ViewModelFactory<out WebViewModel>) {
        // The unchecked cast stores the factory as the exact type that the lazy viewModel lookup
        // expects.
        @Suppress("UNCHECKED_CAST")
        viewModelFactory = factory as ViewModelFactory<WebViewModel>
    }

    companion object {
        @JvmField val properties: Array<KProperty<Any>> = arrayOf(WebFragment::viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return setAndBindContentView(R.layout.fragment_web, inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This call is static, so it applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(false)
        requireView().findViewById<WebView>(R.id.webView)?.apply {
            settings?.apply {
                // JavaScript must be on for both the mobile_app bridge and evaluateJavascript in
                // upload() to work.
                javaScriptEnabled = true
                domStorageEnabled = false
                allowFileAccess = true
                builtInZoomControls = false
                // With multiple windows supported, pages opening a new window go through the
                // chrome client set below instead of replacing the current page.
                setSupportMultipleWindows(true)
                setSupportZoom(false)
            }
        }
        requireView().findViewById<WebView>(R.id.webView)?.apply {
            // The page sees this object as the global mobile_app. upload() calls that same name.
            addJavascriptInterface(NativeBridge(viewModel, permissionHelper, permissionResultLauncher), "mobile_app")
        }
        requireView().findViewById<WebView>(R.id.webView)?.apply { webViewClient = AppWebViewClient(viewModel, urlProvider, oauthLauncher) }
        requireView().findViewById<WebView>(R.id.webView)?.apply { webChromeClient = FileChooserClient(viewModel, oauthLauncher) }
        requireView().findViewById<WebView>(R.id.webView)?.apply {
            // Each Load effect loads its URL with its own extra headers. Collection runs in the
            // fragment's lifecycleScope.
            viewModel.loadRequestFlow.filterIsInstance<WebViewModel.Effect.Load>().onEach { loadUrl(it.url, it.headers) }.launchIn(lifecycleScope)
        }
        requireView().findViewById<AppBarLayout>(R.id.mainAppBar)?.apply {
            setOnClickListener(ReloadClickListener(this@WebFragment))
        }
        // Every subscription filters the same flow by subtype, so each effect reaches only the
        // handler for its class.
        viewModel.loadRequestFlow.filterIsInstance<WebViewModel.Effect.Upload>().map { it.file }.onEach {
            upload(it)
        }.launchIn(lifecycleScope)
        viewModel.loadRequestFlow.filterIsInstance<WebViewModel.Effect.Share>().map { it.uri }.onEach {
            share(it)
        }.launchIn(lifecycleScope)
        viewModel.loadRequestFlow.filterIsInstance<WebViewModel.Effect.ViewFile>().map { it.uri }.onEach {
            view(it)
        }.launchIn(lifecycleScope)
        // The collector objects are cast to the suspend function type that onEach takes. If an
        // object is not of that type, the cast throws here at setup.
        viewModel.state.onEach(LoadingStateCollector(this, null) as suspend (WebViewModel.UiState) -> Unit).launchIn(lifecycleScope)
        viewModel.loadRequestFlow.filterIsInstance<WebViewModel.Effect.OpenBrowser>()
            .onEach(CookieCollector(this, null) as suspend (WebViewModel.Effect.OpenBrowser) -> Unit).launchIn(lifecycleScope)
        viewModel.loadRequestFlow.filterIsInstance<WebViewModel.Effect.GoBack>()
            .onEach(HistoryCollector(this, null) as suspend (WebViewModel.Effect.GoBack) -> Unit).launchIn(lifecycleScope)
        viewModel.loadRequestFlow.filterIsInstance<WebViewModel.Effect.RequestPermissions>()
            .onEach(NavigationCollector(this, null) as suspend (WebViewModel.Effect.RequestPermissions) -> Unit).launchIn(lifecycleScope)
        // Back goes back in the page's history while it can, then to the activity
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // When the page has no history left, the callback disables itself for a moment.
                // This keeps the activity's own back handling from calling it again, and it is
                // re-enabled for later presses.
                if (!onBackPressed()) {
                    isEnabled = false
                    requireActivity().onBackPressed()
                    isEnabled = true
                }
            }
        })
        // Starts the first load, after every effect and state collector above is already
        // listening.
        viewModel.handleAction(WebViewModel.Action.Reload)
    }

    /**
     * Returns true only when the WebView exists and consumed the press by going back one entry.
     */
    fun onBackPressed(): Boolean {
        val webView = requireView().findViewById<WebView?>(R.id.webView)
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    private fun share(uri: Uri?) {
        // Builds a chooser carrying a caption, the image stream and an image MIME type. The read
        // grant lets the receiving app open the URI.
        ShareCompat.IntentBuilder.from(requireActivity()).apply {
            setText(getString(R.string.share_with_removebg))
            setStream(uri)
            setType("image/*")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }.startChooser()
    }

    private fun view(uri: Uri?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.apply {
            setDataAndType(uri, "image/png")
            addFlags(0x10000001)
        }
        // If starting the activity fails, for example because no app can view a PNG, the error is
        // printed instead of crashing the screen.
        runCatching { startActivity(intent) }.onFailure { it.printStackTrace() }
    }

    private fun upload(fileUpload: FileUpload) {
        // The three values are taken by the component order of FileUpload. Each one is quoted, so
        // a filename like a"b.png reaches the page as the literal "a\"b.png" instead of breaking
        // the script.
        val (base64, filename, faceDetection) = fileUpload
        // Arguments are passed as escaped JS string literals
        val js = "(function() { mobile_app.upload(${JSONObject.quote(base64.toString())}, " +
                "${JSONObject.quote(filename.toString())}, ${JSONObject.quote(faceDetection.toString())}) })()"
        // If the view has no WebView, nothing is sent. The script's result is delivered to
        // StringValueCallback.
        requireView().findViewById<WebView>(R.id.webView)?.apply {
            @Suppress("UNCHECKED_CAST")
            evaluateJavascript(js, StringValueCallback() as ValueCallback<String>)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive while the fragment is detached are dropped.
        val activity: Activity = activity ?: return
        val dataIntent: Intent? = fixDataIntentForEasyImage(data)
        // Each EasyImage outcome, whether picked, cancelled or failed, is forwarded to a new
        // FilePickerCallbacks bound to the view model.
        easyImage.handleActivityResult(requestCode, resultCode, dataIntent, activity, object : DefaultCallback() {

            override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                FilePickerCallbacks(viewModel).onFilesSelected(imageFiles, source)
            }

            override fun onCanceled(source: MediaSource) {
                super.onCanceled(source)
                FilePickerCallbacks(viewModel).onCancelled(source)
            }

            override fun onImagePickerError(error: Throwable, source: MediaSource) {
                super.onImagePickerError(error, source)
                FilePickerCallbacks(viewModel).onError(error, source)
            }
        })
    }

    // EasyImage expects no data intent when the result carries no data URI
    private fun fixDataIntentForEasyImage(dataIntent: Intent?): Intent? {
        // Both a missing intent and an intent whose dataString is null or "" become null. Only an
        // intent with a non-empty data string is passed through.
        if (dataIntent?.dataString.isNullOrEmpty()) {
            return null
        } else {
            return dataIntent
        }
    }
}
