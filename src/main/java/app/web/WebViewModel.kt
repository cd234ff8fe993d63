/*
 * Turns web-page events into actions and answers them with one-shot effects, such as page loads
 * with headers, uploads and permission requests, sent to the screen on one shared flow, while
 * exposing a loading flag. Uploads from the observer are queued under a mutex and emitted only
 * when the page is not loading and a collector is subscribed. A file-chooser callback is stored by
 * SetFilesCallback and answered once by the next FilesPicked. Loading the home page builds
 * Accept-Language and, when authorized, Authorization headers before emitting the load effect.
 */
package app.web

import android.net.Uri
import android.webkit.CookieManager
import android.webkit.ValueCallback
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.AuthStateManager
import url.UrlProvider
import app.media.DownloadManager2
import app.media.ImageSaver
import bg.remove.android.upload.FileUpload as UploadFile
import bg.remove.android.upload.UploadObserver
import app.factory.PermissionHelper
import app.factory.PermissionUtils
import app.factory.LocaleUtils.getLocales
import java.net.URL
import java.util.Collections
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * uploadObserver is not stored; it is only collected in init, so its uploads reach this class
 * through enqueueUpload.
 */
class WebViewModel(
    private val urlProvider: UrlProvider,
    @JvmField internal val fileManager: ImageSaver,
    internal val downloadManager: DownloadManager2,
    private val appAuthStorage: AuthStateManager,
    private val permissionHelper: PermissionHelper,
    private val acceptLanguageHeaderGenerator: ResourcesHolder,
    uploadObserver: UploadObserver,
) : ViewModel() {
    /**
     * The loading flag decides whether an upload can be drained: enqueueUpload drains only while
     * it is false, and init and loadUploadPage set it to true.
     */
    data class UiState(@JvmField val loading: Boolean = false)

    sealed class Action {
        data class FinishPageLoad(val url: String) : Action()
        object Reload : Action()
        data class ShareUrl(val url: String) : Action()
        data class ShareBase64(val filename: String, val base64: String) : Action()
        data class DownloadUrl(val filename: String, val url: String) : Action()
        data class DownloadBase64(val filename: String, val base64: String) : Action()
        /**
         * A null files list means the chooser was cancelled. shouldCopy starts copyPickedFiles
         * after the URIs have been handed to the callback.
         */
        data class FilesPicked(val files: List<Uri>? = null, val shouldCopy: Boolean = false) :
            Action()

        object ClearCookies : Action()
        data class SetFilesCallback(val valueCallback: ValueCallback<Array<Uri>>?) : Action()
        data class OpenBrowserUrl(val url: String) : Action()
    }

    /**
     * Effects are commands for the screen. All of them go through _loadRequests, so a slow
     * collector delays every kind of effect.
     */
    sealed class Effect {
        data class Load(val url: String, val headers: Map<String, String>) : Effect()

        data class ViewFile(val uri: Uri) : Effect()
        data class Upload(val file: UploadFile) : Effect()
        data class Share(val uri: Uri) : Effect()

        data class OpenBrowser(@JvmField val url: String) : Effect()
        object GoBack : Effect()
        data class RequestPermissions(@JvmField val permissions: List<String>) : Effect()
    }

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state
    /**
     * These expose the mutable flows inside the module, so code given this view model can change
     * the state and emit effects.
     */
    internal val uiState get() = _state
    /**
     * This is set by SetFilesCallback and cleared after FilesPicked answers it. It holds at most
     * one pending chooser.
     */
    var uploadCallback: ValueCallback<Array<Uri>>? = null
    private val pendingUploads = Collections.synchronizedList(mutableListOf<UploadFile>())

    private val _loadRequests = MutableSharedFlow<Effect>()
    val loadRequestFlow: SharedFlow<Effect> = _loadRequests
    internal val loadRequests get() = _loadRequests
    /**
     * The same lock guards adding and draining. An enqueue that arrives during a drain waits until
     * all queued emits have finished, so no upload is lost or sent twice.
     */
    private val queueMutex = Mutex()

    init {
        // Because loading starts as true, uploads that arrive before the first page load stay
        // queued until processUploadQueue is called.
        _state.value = _state.value.copy(loading = true)
        // The collection runs in viewModelScope and stops when the view model is cleared.
        uploadObserver.uploads.onEach { upload ->
            enqueueUpload(upload)
        }.launchIn(viewModelScope)
    }

    private suspend fun enqueueUpload(upload: UploadFile) {
        queueMutex.withLock {
            pendingUploads.add(upload)
        }
        // The flag is read after the lock is released. While a page is loading, the upload simply
        // stays in the queue.
        if (!state.value.loading) {
            processUploadQueue()
        }
    }

    /**
     * Example: with two queued uploads and one subscriber, both are emitted in arrival order and
     * the queue ends up empty. With zero subscribers the queue is left untouched.
     */
    internal suspend fun processUploadQueue() {
        queueMutex.withLock {
            if (pendingUploads.isEmpty()) {
                return@withLock
            }
            // With no collector, emit would drop the uploads: they stay queued for the drain after
            // the next page load, which a new screen starts once its collectors are subscribed.
            if (_loadRequests.subscriptionCount.value == 0) {
                return@withLock
            }

            // Taking a snapshot before clearing means the suspending emits iterate a private list,
            // not the shared one.
            val uploadsCopy = mutableListOf<UploadFile>()
            uploadsCopy.addAll(pendingUploads)

            pendingUploads.clear()

            uploadsCopy.forEach {
                // _loadRequests has no replay or buffer, so emit suspends until a collector takes
                // it; with no collector it would be dropped, which the check above prevents.
                _loadRequests.emit(Effect.Upload(it))
            }
        }
    }

    /**
     * Reload, FilesPicked, SetFilesCallback and ClearCookies change state synchronously on the
     * caller's thread. The other branches launch coroutines and return at once.
     */
    fun handleAction(action: Action) {
        when (action) {
            is Action.Reload -> loadUploadPage()
            is Action.FinishPageLoad -> {
                onPageFinished(url = action.url)
            }

            is Action.DownloadBase64 -> viewModelScope.launch {
                downloadBase64(action.filename, action.base64)
            }

            is Action.DownloadUrl -> viewModelScope.launch {
                downloadUrl(action.url, action.filename)
            }

            is Action.ShareBase64 -> viewModelScope.launch {
                shareBase64(action.filename, action.base64)
            }

            is Action.ShareUrl -> viewModelScope.launch {
                shareUrl(action.url)
            }

            is Action.FilesPicked -> {
                if (action.files == null) {
                    // Passing null tells the WebView that the chooser was cancelled, so it can
                    // open a chooser again later.
                    uploadCallback?.onReceiveValue(null)
                    uploadCallback = null
                } else {
                    // Nothing happens when no callback is set, including the copy, so a second
                    // result for the same chooser is ignored. The callback is kept after a
                    // non-null result only until it is answered; then it is cleared.
                    uploadCallback?.apply {
                        onReceiveValue(action.files.toTypedArray())
                        if (action.shouldCopy) {
                            viewModelScope.launch {
                                copyPickedFiles(action.files)
                            }
                        }
                    }
                    uploadCallback = null
                }
            }

            is Action.SetFilesCallback -> {
                // This replaces any earlier callback that was never answered.
                uploadCallback = action.valueCallback
                // The chooser is not opened here; the screen only receives a RequestPermissions
                // effect for PermissionUtils.allPermissions.
                viewModelScope.launch {
                    openFileChooser()
                }
            }

            is Action.OpenBrowserUrl -> {
                viewModelScope.launch {
                    openBrowserUrl(action.url)
                }
            }

            is Action.ClearCookies -> {
                // Stored auth and cookies are cleared before the reload, so the reload runs
                // without them. flush writes the cookie store to persistent storage.
                appAuthStorage.storage.clear()
                val cookieManager = CookieManager.getInstance()
                cookieManager.removeAllCookies(null)
                cookieManager.flush()
                loadUploadPage()
            }

        }
    }

    /**
     * Example: for the locales fr-FR and de-DE, without the US locale, the pairs are fr-FR 1.0,
     * de-DE 0.9 and then the US locale 0.8.
     */
    fun loadUploadPage() {
        _state.value = _state.value.copy(loading = true)
        viewModelScope.launch {
            val authStorage = appAuthStorage.restoreAuthState()
            val locale = getLocales(acceptLanguageHeaderGenerator.resources.configuration)
            // Each locale gets a quality 0.1 lower than the previous one, never below 0.1
            val acceptLanguageHeader = mutableListOf<Pair<String, Float>>().apply {
                var quality = 1f
                for (value in locale) {
                    add("${value.language}-${value.country}" to quality)
                    // Float steps are inexact, so after a few decrements the values can print with
                    // long fractions such as 0.70000005.
                    // AcceptHeaderFormatter prints them with one decimal, so the header never does.
                    quality = maxOf(0.1f, quality - 0.1f)
                }
                // The US locale takes the next quality in line. With an empty locale list it gets
                // 1.0.
                if (!locale.contains(ResourcesHolder.usLocale)) {
                    add(
                        "${ResourcesHolder.usLocale.language}-${ResourcesHolder.usLocale.country}" to maxOf(
                            0.1f, quality
                        )
                    )
                }
            }.joinToString(", ", transform = AcceptHeaderFormatter.INSTANCE)
            val headers = mutableMapOf(
                "X-Requested-With" to "com.example.android",
                "X-Requested-With-Version" to "1.4.0",
                "Accept-Language" to acceptLanguageHeader,
            ).apply {
                // The token is added only for an authorized state, so an unauthorized load has no
                // Authorization header.
                if (authStorage.isAuthorized) {
                    put("Authorization", "Bearer ${authStorage.accessToken}")
                }
            }

            // loading remains true after this emit; this method never sets it back to false.
            _loadRequests.emit(
                Effect.Load(
                    url = urlProvider.homeUrl(), headers = headers
                )
            )
        }
    }

    private fun onPageFinished(url: String) {
        val path = runCatching { URL(url).path }.getOrNull() ?: return

        viewModelScope.launch {
            // The page-loaded handling runs in its own coroutine and receives only the path.
            PageLoadedCoroutine(this@WebViewModel, path).invokeSuspend()
        }
    }


    /**
     * The parameter order is url, filename, which is the reverse of Action.DownloadUrl.
     * handleAction passes the fields by name in the matching order.
     */
    private fun downloadUrl(url: String, filename: String) {
        viewModelScope.launch { DownloadUrlCoroutine(this@WebViewModel, url, filename).invokeSuspend() }
    }


    private fun shareUrl(url: String) {
        // Like the other helpers, this nests a second launch inside the one from handleAction.
        // Both are cancelled with viewModelScope.
        viewModelScope.launch { ShareUrlCoroutine(this@WebViewModel, url).invokeSuspend() }
    }


    private fun downloadBase64(filename: String, base64: String) {
        viewModelScope.launch { DownloadBase64Coroutine(this@WebViewModel, filename, base64).invokeSuspend() }
    }

    private fun shareBase64(filename: String, base64: String) {
        // The filename and the base64 data are passed on as received from the page.
        viewModelScope.launch { ShareBase64Coroutine(this@WebViewModel, filename, base64).invokeSuspend() }

    }

    private fun openFileChooser() {
        // The emit suspends until the screen collects the effect, so it runs in its own coroutine.
        viewModelScope.launch { _loadRequests.emit(Effect.RequestPermissions(PermissionUtils.allPermissions)) }
    }

    private fun copyPickedFiles(files: List<Uri>) {
        // The copy runs only after the WebView callback has already received the URIs, so the page
        // never waits for it.
        viewModelScope.launch { suspendCoroutineUninterceptedOrReturn { FilePickedContinuation(files, this@WebViewModel, null).invoke(this, it) } }

    }

    private fun openBrowserUrl(url: String) {
        // The browser URL is passed on unchecked.
        viewModelScope.launch { OpenBrowserCoroutine(this@WebViewModel, url).invokeSuspend() }
    }

}
