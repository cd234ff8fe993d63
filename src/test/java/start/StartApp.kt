/*
 * Runs the app under Robolectric from the command line and prints what the screen shows. Arguments
 * come from start.args, split on the unit separator. Options such as version, api, locales, share
 * and view configure the ApiStubServer, the sign-in setup, the locale and the launch intent before
 * MainActivity starts. The app, the screen, any popup and the page are printed once. Every other
 * argument is then run in order as an action, and after each one the started activities, any new
 * or changed popup and the page state are printed. The servers and the sign-in setup are undone in
 * finally.
 */
package start

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.os.Message
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.media.DeviceMedia
import app.web.NativeBridge
import app.web.WebFragment
import app.web.idle
import app.web.request
import app.web.sharedFile
import bg.remove.android.DeviceTestRunner
import bg.remove.android.R
import bg.remove.android.ui.main.MainActivity
import bg.remove.android.ui.main.launchMain
import bg.remove.android.ui.oauth.OauthActivity
import bg.remove.android.ui.oauth.SignInDevice
import com.google.firebase.FirebaseApp
import java.io.File
import java.util.Base64
import java.util.Locale
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import server.ApiStubServer
import server.OauthStubServer
import url.DefaultUrlProvider

/**
 * The start command (README): runs the app under Robolectric as the device would, with the
 * stand-in servers answering, does what the arguments say and prints what the screen shows.
 * Arguments come in the system property start.args (see README).
 */
@RunWith(DeviceTestRunner::class)
class StartApp {
    // start.sh separates the arguments with the unit separator, so a message may hold spaces.
    private val args = System.getProperty("start.args", "").split("\u001f").filter { it.isNotBlank() }
    /**
     * Set in run by the launch. The webView getter fails if the main container holds no
     * WebFragment, so actions that need the page only work once the web content is shown.
     */
    private lateinit var activity: MainActivity
    private val webView: WebView
        get() = (activity.supportFragmentManager.findFragmentById(R.id.mainContainer) as WebFragment).binding.webView

    @Test
    fun run() {
        DeviceMedia.install()
        val app = RuntimeEnvironment.getApplication()
        // Takes the form "current,lowest[,message]". With limit 3 the message keeps its commas:
        // "2.0.0,1.5.0,Update, now" gives the message "Update, now". A value without a comma has
        // no rules[1] and throws.
        val rules = (option("version") ?: "1.4.0,1.0.0").split(",", limit = 3)
        val api = ApiStubServer(rules[0], rules[1], rules.getOrNull(2))
        // The property is set before any stop, so with api=down the app still points at the
        // stopped server's address.
        System.setProperty("app.api.url", api.start())
        // A stopped server: the version check finds nothing listening.
        if (option("api") == "down") api.stop()
        val undoSignIn = SignInDevice.prepare(app, OauthStubServer())
        option("locales")?.let { tags ->
            val config = Configuration(app.resources.configuration)
            // Comma-separated language tags in order of preference, for example "de,en-US". The
            // configuration is updated before the launch, so the activity is created with it.
            config.setLocales(LocaleList(*tags.split(",").map { Locale.forLanguageTag(it) }.toTypedArray()))
            app.resources.updateConfiguration(config, app.resources.displayMetrics)
        }
        try {
            activity = launchMain(openIntent()).get()
            idle()
            // The crash reporting flag is read from shared preferences and prints false when it
            // was never written.
            println("App: ${app.javaClass.name}, Firebase apps: ${FirebaseApp.getApps(app).map { it.name }}, crash reporting: " +
                app.getSharedPreferences("com.google.firebase.crashlytics", 0).getBoolean("firebase_crashlytics_collection_enabled", false))
            println("Screen: ${activity.javaClass.simpleName}, content: " +
                activity.supportFragmentManager.findFragmentById(R.id.mainContainer)?.javaClass?.name)
            printPopup()
            printPage()
            // Option arguments are skipped. Every other argument becomes an action, run in the
            // order given.
            args.filter { !it.startsWith("version=") && !it.startsWith("api=") && !it.startsWith("locales=") &&
                !it.startsWith("share=") && !it.startsWith("view=") }.forEach { perform(it) }
        } finally {
            undoSignIn.run()
            api.stop()
        }
    }

    /**
     * Returns the text after the first "=", so values may themselves contain "=". Returns null
     * when no argument starts with "name=".
     */
    private fun option(name: String) = args.firstOrNull { it.startsWith("$name=") }?.substringAfter("=")

    /** An image opened with the app: SEND with a stream, or VIEW, as another app hands it over. */
    private fun openIntent(): Intent? {
        // When both share and view are given, share wins, because it returns first.
        option("share")?.let { path ->
            val uri = sharedFile(File(path).name, File(path).readBytes())
            return Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
        }
        option("view")?.let { path ->
            return Intent(Intent.ACTION_VIEW, sharedFile(File(path).name, File(path).readBytes()))
        }
        return null
    }

    private fun perform(action: String) {
        println("> $action")
        val client = shadowOf(webView).webViewClient
        val bridge = shadowOf(webView).getJavascriptInterface("mobile_app") as NativeBridge
        val value = action.substringAfter("=", "")
        when (action.substringBefore("=")) {
            "loaded" -> client.onPageFinished(webView, DefaultUrlProvider().homeUrl())
            "scroll" -> webView.scrollTo(0, value.toInt())
            "tap-appbar" -> (activity.findViewById<android.view.View>(R.id.mainAppBar)).performClick()
            "history" -> {
                // The page already shown is the first history entry, as in a device's WebView.
                if (webView.copyBackForwardList().size == 0) shadowOf(webView).pushEntryToHistory(webView.url)
                // Appends the value as a new entry, so a later back can return to the page shown
                // before it.
                shadowOf(webView).pushEntryToHistory(value)
            }
            "back" -> activity.onBackPressedDispatcher.onBackPressed()
            "store" -> (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            "cancel" -> (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            "link" -> client.shouldOverrideUrlLoading(webView, request(value))
            "logout" -> client.shouldOverrideUrlLoading(webView, request("exampleapp://logout"))
            "new-window" -> {
                // The page asks for a new window from a link to the URL.
                shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, value))
                // The hit test result is set first, so the chrome client can read the link's URL.
                // The call passes isDialog false and isUserGesture true, with a message that
                // carries a new WebViewTransport.
                shadowOf(webView).webChromeClient.onCreateWindow(webView, false, true,
                    Message.obtain(Handler(Looper.getMainLooper()), 0, webView.WebViewTransport()))
            }
            "401" -> client.onReceivedHttpError(webView, request(DefaultUrlProvider().homeUrl()),
                WebResourceResponse("text/html", "utf-8", 401, "Unauthorized", null, null))
            "http-error" -> client.onReceivedHttpError(webView, request(value.substringAfter(",")),
                WebResourceResponse("text/html", "utf-8", value.substringBefore(",").toInt(), "Error", null, null))
            "login" -> signIn { it }
            "login-wrong-code" -> signIn { it.replaceFirst(Regex("code=[^&]+"), "code=wrong") }
            "download-base64" -> bridge.downloadBase64(File(value).name, base64(value))
            "share-base64" -> bridge.shareBase64(File(value).name, base64(value))
            "download-url" -> { bridge.downloadUrl(File(value).name, "https://cdn.example/${File(value).name}"); finishDownload(value) }
            "share-url" -> { bridge.shareUrl("https://cdn.example/${File(value).name}"); finishDownload(value) }
            else -> println("  unknown action")
        }
        // After every action, including an unknown one, the looper runs and all three outputs are
        // printed.
        idle()
        printStarted()
        printPopup()
        printPage()
    }

    /**
     * Reads the whole file into memory and encodes it as one Base64 string for the bridge call.
     */
    private fun base64(path: String) = Base64.getEncoder().encodeToString(File(path).readBytes())

    /** Plays the download service: the enqueued download completes with the file's bytes. */
    private fun finishDownload(path: String) {
        val manager = activity.getSystemService(android.app.DownloadManager::class.java)
        // Keeps the COLUMN_ID of the last row the query returns, or 0 when there is no download.
        val id = manager.query(android.app.DownloadManager.Query()).use {
            var last = 0L
            while (it.moveToNext()) last = it.getLong(it.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_ID))
            last
        }
        // Completes that download with the file's bytes, as the download service would.
        DeviceMedia.finishDownload(activity, id, File(path).readBytes())
    }

    /** The login link, then the sign-in screen with the browser played against the stand-in. */
    private fun signIn(browserReturn: (String) -> String) {
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request("exampleapp://login"))
        val started = shadowOf(activity).nextStartedActivityForResult
        println("  started: ${started.intent.component?.className}")
        // The count is taken before the sign-in, so only a toast shown during it is printed.
        val toasts = ShadowToast.shownToastCount()
        val oauth = Robolectric.buildActivity(OauthActivity::class.java, started.intent).setup().get()
        SignInDevice.completeSignIn(oauth) { browserReturn(it) }
        // What the sign-in screen started on the way (AppAuth's own screens) was the device's part.
        while (shadowOf(activity).nextStartedActivity != null) continue
        if (ShadowToast.shownToastCount() > toasts) println("  toast: ${ShadowToast.getTextOfLatestToast()}")
        val result = shadowOf(oauth).resultCode
        println("  sign-in screen finished: " + if (result == android.app.Activity.RESULT_OK) "OK" else "CANCELLED")
        // Hands the result to the main activity as the system would for startActivityForResult.
        shadowOf(activity).receiveResult(started.intent, result, shadowOf(oauth).resultIntent)
    }

    /**
     * Drains the started-activity queue and prints each intent. For a wrapper intent, the inner
     * EXTRA_INTENT's action, type and stream are printed as well.
     */
    private fun printStarted() {
        var intent = shadowOf(activity).nextStartedActivity
        while (intent != null) {
            val inner = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            println("  started: ${intent.action ?: intent.component?.className} ${intent.type ?: ""} ${intent.data ?: ""}" +
                (inner?.let { " [${it.action} ${it.type} ${it.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)}]" } ?: ""))
            (inner?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) ?: intent.data?.takeIf { it.scheme == "content" })?.let {
                // Counts the bytes by reading the whole stream. The !! fails the run if the
                // resolver opens no stream.
                println("    content: ${activity.contentResolver.openInputStream(it)!!.use { s -> s.readBytes().size }} bytes")
            }
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    /**
     * Holds the last printed dialog with its showing flag. A popup is printed again only when the
     * dialog or that flag changes.
     */
    private var lastDialog: Pair<Any, Boolean>? = null

    private fun printPopup() {
        // Prints nothing when no dialog has been shown.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog? ?: return
        if (lastDialog == dialog to dialog.isShowing) return
        lastDialog = dialog to dialog.isShowing
        println("Popup (${if (dialog.isShowing) "showing" else "closed"}, cancelable=${shadowOf(dialog).isCancelable}): " +
            "${dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text} | " +
            "${dialog.findViewById<TextView>(android.R.id.message)?.text}")
        // Only visible buttons are printed, so a GONE Cancel does not appear.
        listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE).mapNotNull { dialog.getButton(it) }
            .filter { it.visibility == android.view.View.VISIBLE }.forEach { println("  button: ${it.text}") }
    }

    /**
     * Holds the last printed URL with its header map; lastScript holds the last printed script.
     */
    private var lastLoad: Pair<String?, Map<String, String>>? = null
    private var lastScript: String? = null

    private fun printPage() {
        val web = shadowOf(webView)
        val load = web.lastLoadedUrl to web.lastAdditionalHttpHeaders
        // Each load hands the WebView a new map of headers.
        if (load.second !== lastLoad?.second) {
            lastLoad = load
            println("WebView loaded: ${load.first}")
            load.second.forEach { (name, value) -> println("  $name: $value") }
        }
        // Compared by value, so running the same script again prints nothing.
        if (web.lastEvaluatedJavascript != lastScript) {
            lastScript = web.lastEvaluatedJavascript
            // Scripts longer than 160 characters are cut to 160 followed by an ellipsis.
            println("Script run in the page: ${lastScript?.let { if (it.length > 160) it.take(160) + "…" else it }}")
        }
        // Visibility is isShown of R.id.webView found from the root view, so it is false when any
        // ancestor is hidden.
        println("Page: visible=${webView.rootView.findViewById<android.view.View>(R.id.webView).isShown}, " +
            "scrollY=${webView.scrollY}, activity finishing=${activity.isFinishing}")
    }
}
