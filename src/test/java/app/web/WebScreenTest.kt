/*
 * Shared helpers and the base fixture for the web screen tests, plus tests of page loading,
 * request headers, back navigation and the delivery of shared images to the page. WebScreenFixture
 * installs device media and starts the API stub before each test, and stops the stub afterwards.
 * open launches MainActivity and finishPageLoad calls the WebView client's page-finished callback.
 * Posted work runs only when the main looper is idled, so both helpers idle after acting.
 */
package app.web

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.LocaleList
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.core.content.FileProvider
import app.media.DeviceMedia
import bg.remove.android.DeviceTestRunner
import bg.remove.android.R
import bg.remove.android.ui.main.MainActivity
import bg.remove.android.ui.main.launchMain
import bg.remove.android.ui.main.mainViewModel
import bg.remove.android.ui.main.startApiStub
import bg.remove.android.upload.FileUpload
import java.io.File
import java.time.Duration
import java.util.Base64
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import server.ApiStubServer
import url.DefaultUrlProvider

/** A PNG made for the tests: signature, then a few bytes. */
internal val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10, 0, 0, 0, 13)

/**
 * Runs every task queued on the main looper; tests call it after any action that posts work.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** A request as the WebView hands it to its client. */
internal fun request(url: String) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/** A file the app can share through its FileProvider, as a gallery or another app hands it over. */
internal fun sharedFile(name: String, bytes: ByteArray): Uri {
    val app = RuntimeEnvironment.getApplication()
    val file = File(app.cacheDir, name).apply { writeBytes(bytes) }
    // Written into the cache directory so the FileProvider authority can give it a content URI.
    return FileProvider.getUriForFile(app, app.getString(R.string.file_provider_authority), file)
}

/**
 * Reads the whole content of a URI through this activity's resolver; the !! throws if the resolver
 * returns no stream.
 */
internal fun Activity.read(uri: Uri) = contentResolver.openInputStream(uri)!!.use { it.readBytes() }

/** The web screen as MainActivity shows it, with the stand-in API server answering "current". */
@RunWith(DeviceTestRunner::class)
abstract class WebScreenFixture {
    private lateinit var stub: ApiStubServer
    lateinit var controller: ActivityController<MainActivity>
    /**
     * These are getters, so after controller.recreate they resolve to the new activity, fragment
     * and web view.
     */
    val activity: MainActivity get() = controller.get()
    val fragment: WebFragment get() = activity.supportFragmentManager.findFragmentById(R.id.mainContainer) as WebFragment
    val webView: WebView get() = fragment.binding.webView
    val home: String = DefaultUrlProvider().homeUrl()

    @Before
    fun startDevice() {
        DeviceMedia.install()
        // The stub answers 1.4.0 as the current version and 1.0.0 as the lowest supported one.
        stub = startApiStub("1.4.0", "1.0.0")
    }

    @After
    fun stopServer() = stub.stop()

    fun open(intent: Intent? = null) {
        // Each call replaces controller, so the getters above follow the newly launched activity.
        controller = launchMain(intent)
        idle()
    }

    fun finishPageLoad(url: String = home) {
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        idle()
    }
}

class WebScreenTest : WebScreenFixture() {
    @Test
    fun homePageLoadsWithTheAppHeadersFadesInScrollsUpAndGoesBack() {
        val resources = RuntimeEnvironment.getApplication().resources
        // German, then French as the device locales: the header lists German unweighted, French at
        // q=0.9 and an en-US fallback at q=0.8.
        val config = Configuration(resources.configuration).apply { setLocales(LocaleList(Locale.GERMANY, Locale.FRANCE)) }
        resources.updateConfiguration(config, resources.displayMetrics)
        open()

        assertEquals(home, shadowOf(webView).lastLoadedUrl)
        assertEquals(
            mapOf(
                "X-Requested-With" to "com.example.android",
                "X-Requested-With-Version" to "1.4.0",
                "Accept-Language" to "de-DE, fr-FR;q=0.9, en-US;q=0.8",
            ),
            shadowOf(webView).lastAdditionalHttpHeaders,
        )
        // Loading: the page fades out until it has finished loading, then fades back in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // After 400 ms of loading the fade-out has completed and the page is hidden.
        assertEquals(View.GONE, fragment.binding.root.visibility)
        finishPageLoad()
        assertEquals(View.VISIBLE, fragment.binding.root.visibility)
        // Loading again, and ending before the fade-out has drawn its frames: the page stays shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // A paused choreographer lets the fade-out draw no frame, so the load finishes before the
        // fade has begun.
        ShadowChoreographer.setPaused(true)
        fragment.viewModel.handleAction(WebViewModel.Action.Reload)
        idle()
        finishPageLoad()
        ShadowChoreographer.setPaused(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // The page ends fully shown at alpha 1, not left hidden by a fade-out that never drew.
        assertEquals(View.VISIBLE, fragment.binding.root.visibility)
        assertEquals(1f, fragment.binding.root.alpha)

        webView.scrollTo(0, 500)
        // Tapping the app bar scrolls the page back to the top.
        fragment.binding.mainAppBar.performClick()
        assertEquals(0, webView.scrollY)

        // The page went on to another page of its own.
        shadowOf(webView).pushEntryToHistory(home)
        // With two history entries the first back press goes back in the web view and keeps the
        // activity; the second finishes it.
        shadowOf(webView).pushEntryToHistory(home.replace("upload", "account"))
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anImageOpenedBeforeThePageLoadedIsHandedToThePageOnceItHas() {
        val shared = sharedFile("photo.png", png)
        open(Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, shared))
        // Nothing is sent to the page before it has finished loading.
        assertNull(shadowOf(webView).lastEvaluatedJavascript)

        finishPageLoad()
        val base64 = Base64.getEncoder().encodeToString(png)
        // The image is sent as one upload call, with the slash in the MIME type escaped by a
        // backslash.
        assertEquals(
            "(function() { mobile_app.upload(\"photo.png\", \"image\\/png\", \"$base64\") })()",
            shadowOf(webView).lastEvaluatedJavascript,
        )
        // After a marker script and another finished load, the last evaluated script is still the
        // marker, so the image is not sent twice.
        webView.evaluateJavascript("marker", null)
        finishPageLoad()
        assertEquals("marker", shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun anImageThatCameWhileTheScreenWasRecreatedIsHandedToTheNewPage() {
        open()
        finishPageLoad()
        val upload = FileUpload("photo.png", "image/png", Base64.getEncoder().encodeToString(png))
        // The device turns: the image arrives after the old screen is gone and before the new one
        // is there.
        val app = RuntimeEnvironment.getApplication()
        // Emits the upload from the destroyed activity's view model right after it is destroyed
        // and before the new one exists; the callback unregisters itself first, so it fires only
        // once.
        val arrives = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPostDestroyed(destroyed: Activity) {
                app.unregisterActivityLifecycleCallbacks(this)
                (destroyed as MainActivity).mainViewModel.uploadEmitter.emit(upload)
            }
            override fun onActivityDestroyed(destroyed: Activity) {}
            override fun onActivityCreated(created: Activity, state: Bundle?) {}
            override fun onActivityStarted(started: Activity) {}
            override fun onActivityResumed(resumed: Activity) {}
            override fun onActivityPaused(paused: Activity) {}
            override fun onActivityStopped(stopped: Activity) {}
            override fun onActivitySaveInstanceState(saving: Activity, state: Bundle) {}
        }
        app.registerActivityLifecycleCallbacks(arrives)
        // After recreate the fixture's getters point to the new activity, and its finished page
        // load receives the upload.
        controller.recreate()
        idle()
        finishPageLoad()
        assertEquals(
            "(function() { mobile_app.upload(\"photo.png\", \"image\\/png\", \"${upload.base64}\") })()",
            shadowOf(webView).lastEvaluatedJavascript,
        )
    }
}
