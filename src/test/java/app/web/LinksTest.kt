package app.web

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.WebView
import bg.remove.android.ui.oauth.OauthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import url.DefaultUrlProvider

/** New-window links open outside the app, login opens the sign-in screen, the account link its page. */
class LinksTest : WebScreenFixture() {
    /** The page asks for a new window from a link to href (null: a script's popup). */
    private fun newWindow(href: String?): WebView.WebViewTransport {
        // SRC_ANCHOR_TYPE with href as its extra, as a tap on a plain link gives.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, href))
        val transport = webView.WebViewTransport()
        // Not a dialog and started by a user gesture; the new WebView comes back in the transport
        // held by the message.
        shadowOf(webView).webChromeClient.onCreateWindow(webView, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport))
        idle()
        return transport
    }

    private fun openedOutside(): Uri? {
        // Null when nothing was started; anything started must be a view intent.
        val intent = shadowOf(activity).nextStartedActivity ?: return null
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.data
    }

    @Test
    fun linksOpenOutsideTheAppOrTheSignInScreen() {
        open()
        newWindow("https://help.example/faq")
        assertEquals(Uri.parse("https://help.example/faq"), openedOutside())

        newWindow("removebg://login")
        assertEquals(OauthActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // true means the WebView does not load the URL itself.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request("exampleapp://account")))
        idle()
        assertEquals(Uri.parse(DefaultUrlProvider().accountUrl), openedOutside())

        // A popup without a link: Canva pages open outside, others load in the popup.
        val popup = newWindow(null).webView
        assertTrue(shadowOf(popup).webViewClient.shouldOverrideUrlLoading(popup, request("https://www.canva.com/design/1")))
        idle()
        assertEquals(Uri.parse("https://www.canva.com/design/1"), openedOutside())
        // false: other popup pages load inside the popup.
        assertFalse(shadowOf(popup).webViewClient.shouldOverrideUrlLoading(popup, request("https://partner.example/")))

        // A link no app can open is caught and the screen goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // checkActivities makes startActivity throw for intents no app resolves.
        newWindow("unknown-scheme://nowhere")
        assertNull(openedOutside())
        // The failure is caught: nothing opens and the activity stays.
        assertFalse(activity.isFinishing)
    }
}
