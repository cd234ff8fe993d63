package app.web

import android.content.SharedPreferences
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebResourceResponse
import app.auth.AuthStateManager
import app.auth.SharedPreferencesAuthStateStore
import app.di.EncryptedPreferencesProvider
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.GrantTypeValues
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The logout link and a 401 from the app's own host clear the sign-in and cookies and reload. */
class SignOutTest : WebScreenFixture() {
    /**
     * Built anew on every read, so each check sees what is currently persisted.
     */
    private val stored
        get() = AuthStateManager(SharedPreferencesAuthStateStore(
            EncryptedPreferencesProvider { RuntimeEnvironment.getApplication() }.get() as SharedPreferences))
    /**
     * The Authorization header sent with the web view's most recent load; it is null once signed
     * out.
     */
    private val authorization get() = shadowOf(webView).lastAdditionalHttpHeaders["Authorization"]

    /** A stored sign-in, as the sign-in screen leaves it, and a session cookie. */
    private fun signIn(token: String) {
        val endpoint = Uri.parse("https://auth.example/token")
        // One URI serves as both authorization and token endpoint; only the token response built
        // from this request goes into the stored state.
        val request = TokenRequest.Builder(AuthorizationServiceConfiguration(endpoint, endpoint), "app")
            .setGrantType(GrantTypeValues.REFRESH_TOKEN).setRefreshToken("refresh").build()
        val tokens = TokenResponse.Builder(request).setAccessToken(token).setTokenType("Bearer").build()
        // Updating with a response that holds an access token makes the state authorized, which
        // the later checks rely on.
        stored.persistAuthState(AuthState().apply { update(tokens, null) })
        CookieManager.getInstance().setCookie(home, "session=1")
    }

    private fun assertSignedOutAndReloaded() {
        idle()
        assertEquals(home, shadowOf(webView).lastLoadedUrl)
        assertNull(authorization)
        assertFalse(stored.restoreAuthState().isAuthorized)
        assertNull(CookieManager.getInstance().getCookie(home))
    }

    private fun unauthorized(url: String) = shadowOf(webView).webViewClient.onReceivedHttpError(
        webView, request(url), WebResourceResponse("text/html", "utf-8", 401, "Unauthorized", null, null))

    @Test
    fun logoutLinkAndOwnHost401SignOut() {
        signIn("first")
        open()
        // The stored token reaches the page as a Bearer header on the first load.
        assertEquals("Bearer first", authorization)
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request("exampleapp://logout")))
        assertSignedOutAndReloaded()

        signIn("second")
        // A 401 from another host leaves the sign-in stored, as the assertTrue below checks.
        unauthorized("https://elsewhere.example/api")
        idle()
        assertTrue(stored.restoreAuthState().isAuthorized)
        unauthorized(home)
        assertSignedOutAndReloaded()
    }
}
