package app.web

import android.content.Intent
import android.net.Uri
import android.os.Message
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import bg.remove.android.ui.oauth.OauthActivity

internal class FileChooserClient(
    private val viewModel: WebViewModel,
    private val oauthLauncher: ActivityResultLauncher<Intent>,
) : WebChromeClient() {
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        viewModel.handleAction(WebViewModel.Action.SetFilesCallback(filePathCallback))
        // Returning true means filePathCallback will be completed later, by whoever holds it after
        // the action.
        return true
    }

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        val href = view.hitTestResult
        // A non-null extra is the tapped link's url, so the new window can be replaced by an
        // external action.
        if (view.hitTestResult.extra != null) {
            val url = href.extra ?: return false
            if (url.startsWith("removebg://login")) {
                val intent = Intent(view.context, OauthActivity::class.java)
                oauthLauncher.launch(intent)
            } else {
                viewModel.handleAction(WebViewModel.Action.OpenBrowserUrl(url))
            }
            // True is returned without sending resultMsg, so no popup window is created.
            return true
        }

        // No link target known yet: hand a throwaway WebView to the new window and open Canva links externally
        val popupWebView = WebView(view.context)
        popupWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val url = request?.url?.toString() ?: return true
                if (!url.contains("canva.com") && !url.contains("canva-dev.com")) {
                    // Returning false lets the popup WebView load non-Canva urls itself.
                    return false
                }

                viewModel.handleAction(WebViewModel.Action.OpenBrowserUrl(url))
                return true
            }
        }

        // The message carries a WebViewTransport; setting its webView and sending the message
        // attaches popupWebView as the new window.
        val transport = resultMsg?.obj as WebView.WebViewTransport
        transport.webView = popupWebView
        resultMsg?.sendToTarget()

        return true
    }
}
