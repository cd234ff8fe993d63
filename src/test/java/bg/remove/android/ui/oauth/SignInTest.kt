/*
 * Signs in from the web page's login link against an OauthStubServer and checks the outcome.
 * Before each test, SignInDevice.prepare sets up the browser, the certificate trust and the auth
 * URL, and the web screen is opened and loaded. signIn follows the link, plays the sign-in screen
 * to the end and hands its result back to the web screen's activity. The assertions then read the
 * result code, the Authorization header of the WebView's last load, and the auth state saved in
 * encrypted preferences. After each test, the runnable returned by prepare undoes the setup.
 */
package bg.remove.android.ui.oauth

import android.app.Activity
import android.content.SharedPreferences
import app.auth.AuthStateManager
import app.auth.SharedPreferencesAuthStateStore
import app.di.EncryptedPreferencesProvider
import app.web.WebScreenFixture
import app.web.idle
import app.web.request
import bg.remove.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.OauthStubServer

/** The page's login link, sign-in with the stand-in server, and the page reloaded signed in. */
class SignInTest : WebScreenFixture() {
    /**
     * JUnit makes a new instance per test, so accessTokens holds only the tokens issued during
     * this test.
     */
    private val server = OauthStubServer()
    private lateinit var undoDevice: Runnable
    /**
     * Each access builds a new store over the encrypted preferences, so it reads what the app has
     * saved so far.
     */
    private val store
        get() = SharedPreferencesAuthStateStore(
            EncryptedPreferencesProvider { RuntimeEnvironment.getApplication() }.get() as SharedPreferences)
    /**
     * Taken from the extra headers of the WebView's last load; null when that load sent no
     * Authorization header.
     */
    private val authorization get() = shadowOf(webView).lastAdditionalHttpHeaders["Authorization"]

    @Before
    fun startSignInServer() {
        // The returned runnable restores the default socket factory, clears app.auth.url and stops
        // the server. stopSignInServer runs it after each test.
        undoDevice = SignInDevice.prepare(RuntimeEnvironment.getApplication(), server)
        open()
        finishPageLoad()
    }

    @After
    fun stopSignInServer() = undoDevice.run()

    /** Follows the page's login link through the sign-in screen and hands its result back. */
    private fun signIn(browserReturn: (String) -> String): OauthActivity {
        // The client must take over the login link, returning true, rather than let the WebView
        // load it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request("exampleapp://login")))
        val started = shadowOf(activity).nextStartedActivityForResult
        val signIn = Robolectric.buildActivity(OauthActivity::class.java, started.intent).setup().get()
        SignInDevice.completeSignIn(signIn) { browserReturn(it) }
        assertTrue(signIn.isFinishing)
        // Passes the sign-in screen's result to the web screen's activity as the system would.
        // idle then lets the page reload run.
        shadowOf(activity).receiveResult(started.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        idle()
        return signIn
    }

    @Test
    fun signInReloadsThePageWithTheIssuedToken() {
        val signIn = signIn { it }

        assertEquals(Activity.RESULT_OK, shadowOf(signIn).resultCode)
        // single() also asserts that exactly one token was issued.
        assertEquals("Bearer ${server.accessTokens.single()}", authorization)
        assertEquals(server.accessTokens.single(), AuthStateManager(store).restoreAuthState().accessToken)
    }

    @Test
    fun failedExchangeOrAuthorizationShowsTheErrorAndStaysSignedOut() {
        for ((i, failure) in listOf("code=wrong", "error=access_denied").withIndex()) {
            // Rewrites the code parameter of the redirect, either to a code the server does not
            // accept or to an authorization error.
            val signIn = signIn { it.replaceFirst(Regex("code=[^&]+"), failure) }

            assertEquals(failure, Activity.RESULT_CANCELED, shadowOf(signIn).resultCode)
            // The toast count adds up across the loop, so i + 1 asserts exactly one toast per
            // failed attempt.
            assertEquals(failure, i + 1, ShadowToast.shownToastCount())
            assertEquals(signIn.getString(R.string.sign_in_generic_error), ShadowToast.getTextOfLatestToast())
        }
        // Neither failure got a token, stored an auth state or reloaded the page with a header.
        assertTrue(server.accessTokens.isEmpty())
        assertNull(store.get())
        assertNull(authorization)
    }
}
