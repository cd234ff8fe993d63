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
import bg.remove.android.common.UrlProvider
import bg.remove.android.ui.base.DataBindingBaseFragment
import bg.remove.android.ui.base.ViewModelFactory
import bg.remove.android.upload.FileUpload

import com.google.android.material.appbar.AppBarLayout

import javax.inject.Inject

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.json.JSONObject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

class WebFragment : DataBindingBaseFragment() {

    @Inject
    internal lateinit var easyImage: EasyImage

    @Inject
    override lateinit var viewModelFactory: ViewModelFactory<WebViewModel>

    @Inject
    internal lateinit var urlProvider: UrlProvider

    override val viewModel: WebViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(WebViewModel::class.java)
    }

    private var mFileUploadCallbackSecond: ValueCallback<Array<Uri>>? = null
    private var lastAction: (() -> Unit)? = null

    companion object {
        private const val RC_CHOOSER_PERMISSIONS = 1001
        private const val RC_GALLERY_PERMISSIONS = 1002
        private const val RC_CAMERA_PERMISSIONS = 1003
        private const val RC_DOWNLOAD_PERMISSIONS = 1004
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return setAndBindContentView(R.layout.fragment_web, inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WebView.setWebContentsDebuggingEnabled(false)
        requireView().findViewById<WebView>(R.id.webView)?.apply {
            settings?.apply {
                javaScriptEnabled = true
                domStorageEnabled = false
                allowFileAccess = true
                builtInZoomControls = false
                setSupportMultipleWindows(true)
                setSupportZoom(false)
                setAppCacheEnabled(true)
            }
        }
        requireView().findViewById<WebView>(R.id.webView)?.apply {
            addJavascriptInterface(RemoveBgJavaScriptBridge(), "mobile_app")
        }
        requireView().findViewById<WebView>(R.id.webView)?.apply { webViewClient = RemoveBgWebClient() }
        requireView().findViewById<WebView>(R.id.webView)?.apply { webChromeClient = RemoveBgWebChromeClient() }
        requireView().findViewById<WebView>(R.id.webView)?.apply {
            loadUrl(urlProvider.getBaseUrl(), mapOf("X-Requested-With" to "bg.remove.android"))
        }
        requireView().findViewById<AppBarLayout>(R.id.mainAppBar)?.apply {
            setOnClickListener {
                requireView().findViewById<WebView>(R.id.webView)?.scrollTo(0, 0)
            }
        }
        viewModel.getUploads().onEach {
            upload(it)
        }.launchIn(lifecycleScope)
        viewModel.getShares().onEach {
            share(it)
        }.launchIn(lifecycleScope)
        viewModel.getViews().onEach {
            view(it)
        }.launchIn(lifecycleScope)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            RC_CHOOSER_PERMISSIONS -> onChooserPermissionsResult(permissions, grantResults)
            RC_GALLERY_PERMISSIONS -> onGalleryPermissionsResult(permissions, grantResults)
            RC_CAMERA_PERMISSIONS -> onCameraPermissionResult(permissions, grantResults)
            RC_DOWNLOAD_PERMISSIONS -> onDownloadPermissionResult(permissions, grantResults)
        }
    }

    fun onBackPressed(): Boolean {
        val webView = requireView().findViewById<WebView?>(R.id.webView)
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    private fun onChooserPermissionsResult(permissions: Array<String>, results: IntArray) {
        var cameraIndex = permissions.indexOfFirst {
            it == Manifest.permission.CAMERA
        }
        var storageWriteIndex = permissions.indexOfFirst { it == Manifest.permission.WRITE_EXTERNAL_STORAGE }
        var storageReadIndex = permissions.indexOfFirst { it == Manifest.permission.READ_EXTERNAL_STORAGE }
        val cameraGranted = if (cameraIndex == -1) false else results[cameraIndex] == PackageManager.PERMISSION_GRANTED
        val storageWriteGranted = if (storageWriteIndex == -1) false else results[storageWriteIndex] == PackageManager.PERMISSION_GRANTED
        val storageReadGranted = if (storageReadIndex == -1) false else results[storageReadIndex] == PackageManager.PERMISSION_GRANTED
        val storageGranted = storageReadGranted && storageWriteGranted
        if (cameraGranted && storageGranted) {
            easyImage.openChooser(this)
        } else if (cameraGranted && !storageGranted) {
            easyImage.openCameraForImage(this)
        } else if (!cameraGranted && storageGranted) {
            easyImage.openGallery(this)
        } else {
            clearCallbacks()
        }
    }

    private fun onGalleryPermissionsResult(permissions: Array<String>, results: IntArray) {
        var storageWriteIndex = permissions.indexOfFirst { it == Manifest.permission.WRITE_EXTERNAL_STORAGE }
        var storageReadIndex = permissions.indexOfFirst { it == Manifest.permission.READ_EXTERNAL_STORAGE }
        val storageWriteGranted = if (storageWriteIndex == -1) false else results[storageWriteIndex] == PackageManager.PERMISSION_GRANTED
        val storageReadGranted = if (storageReadIndex == -1) false else results[storageReadIndex] == PackageManager.PERMISSION_GRANTED
        if (storageWriteGranted && storageReadGranted) {
            easyImage.openChooser(this)
        } else {
            easyImage.openCameraForImage(this)
        }
    }

    private fun onCameraPermissionResult(permissions: Array<String>, results: IntArray) {
        var cameraIndex = permissions.indexOfFirst { it == Manifest.permission.CAMERA }
        val cameraGranted = if (cameraIndex == -1) false else results[cameraIndex] == PackageManager.PERMISSION_GRANTED
        if (cameraGranted) {
            easyImage.openChooser(this)
        } else {
            easyImage.openGallery(this)
        }
    }

    private fun onDownloadPermissionResult(permissions: Array<String>, grantResults: IntArray) {
        val index = permissions.indexOfFirst { it == Manifest.permission.WRITE_EXTERNAL_STORAGE }
        if (index != -1 && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
            lastAction?.invoke()
        }
        lastAction = null
    }

    private fun clearCallbacks() {
        mFileUploadCallbackSecond?.onReceiveValue(null)
        mFileUploadCallbackSecond = null
    }

    private fun share(uri: Uri?) {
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
        runCatching { startActivity(intent) }.onFailure { it.printStackTrace() }
    }

    private fun openFileInput(fileUploadCallbackSecond: ValueCallback<Array<Uri>>?) {
        mFileUploadCallbackSecond?.onReceiveValue(null)
        mFileUploadCallbackSecond = fileUploadCallbackSecond
        pickImage()
    }

    private fun pickImage() {
        val context = context ?: return
        val cameraGranted = permissionGranted(context, Manifest.permission.CAMERA)
        val storageGranted = permissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && permissionGranted(
            context, Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (cameraGranted && storageGranted) {
            easyImage.openChooser(this)
        } else if (cameraGranted && !storageGranted) {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                RC_GALLERY_PERMISSIONS
            )
        } else if (!cameraGranted && storageGranted) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), RC_CAMERA_PERMISSIONS)
        } else {
            requestPermissions(
                arrayOf(
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                ), RC_CHOOSER_PERMISSIONS
            )
        }
    }

    private fun upload(fileUpload: FileUpload) {
        val (base64, filename, faceDetection) = fileUpload
        // Arguments are passed as escaped JS string literals
        val js = "(function() { mobile_app.upload(${JSONObject.quote(base64.toString())}, " +
                "${JSONObject.quote(filename.toString())}, ${JSONObject.quote(faceDetection.toString())}) })()"
        requireView().findViewById<WebView>(R.id.webView)?.apply {
            evaluateJavascript(js, object : ValueCallback<String> {
                override fun onReceiveValue(s: String?) {
                    var result: String? = "RESULT: $s"
                    println(result)
                }
            })
        }
    }

    private fun permissionGranted(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val activity: Activity = activity ?: return
        val dataIntent: Intent? = fixDataIntentForEasyImage(data)
        easyImage.handleActivityResult(requestCode, resultCode, dataIntent, activity, object : DefaultCallback() {

            override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                if (imageFiles.isEmpty()) {
                    return
                }
                val uri = Uri.fromFile(imageFiles.first().file)
                this@WebFragment.mFileUploadCallbackSecond?.onReceiveValue(arrayOf(uri))
                this@WebFragment.mFileUploadCallbackSecond = null
                if (source == MediaSource.CAMERA_IMAGE) {
                    viewModel.copyFile(uri)
                }
            }

            override fun onCanceled(source: MediaSource) {
                super.onCanceled(source)
                this@WebFragment.clearCallbacks()
            }

            override fun onImagePickerError(error: Throwable, source: MediaSource) {
                super.onImagePickerError(error, source)
                println("EasyImageError: ${error.message}, ${source.name}")
            }
        })
    }

    // EasyImage expects no data intent when the result carries no data URI
    private fun fixDataIntentForEasyImage(dataIntent: Intent?): Intent? {
        if (dataIntent?.dataString.isNullOrEmpty()) {
            return null
        } else {
            return dataIntent
        }
    }

    private inner class RemoveBgWebClient : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            viewModel.onPageLoaded(url.orEmpty())
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
        }
    }

    private inner class RemoveBgWebChromeClient : WebChromeClient() {

        override fun onShowFileChooser(
            webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            openFileInput(filePathCallback)
            return true
        }

        // Links that request a new window are opened in an external app
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            val href = view?.hitTestResult?.extra
            if (href != null) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(href))
                startActivity(intent)
                return true
            }
            return false
        }
    }

    inner class RemoveBgJavaScriptBridge {

        @JavascriptInterface
        fun shareUrl(url: String) {
            requestPermissionAndInvoke { viewModel.shareUrl(url) }
        }

        @JavascriptInterface
        fun shareBase64(filename: String, base64: String) {
            requestPermissionAndInvoke { viewModel.shareBase64(filename, base64) }
        }

        @JavascriptInterface
        fun downloadUrl(filename: String, url: String) {
            requestPermissionAndInvoke { viewModel.downloadUrl(filename, url) }
        }

        @JavascriptInterface
        fun downloadBase64(filename: String, base64: String) {
            requestPermissionAndInvoke { viewModel.downloadBase64(filename, base64) }
        }

        private fun requestPermissionAndInvoke(action: () -> Unit) {
            val context = context
            if (context != null && !permissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                this@WebFragment.lastAction = action
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), RC_DOWNLOAD_PERMISSIONS)
            } else {
                action()
            }
        }
    }
}
