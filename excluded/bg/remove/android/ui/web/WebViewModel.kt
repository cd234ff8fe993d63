/*
 * Backs a web page screen by holding a loading flag, a queue of uploads from the upload observer,
 * and three broadcast flows for uploads, shares and views. Uploads that arrive while loading is
 * true wait in the queue. Once onPageLoaded sees the base URL, loading turns false and the queue
 * is offered on uploads. Share and download requests either download a URL or save base64 data,
 * then emit the resulting Uri on shares or views.
 */
package bg.remove.android.ui.web

import android.net.Uri
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.viewModelScope
import bg.remove.android.common.UrlProvider
import bg.remove.android.files.DefaultDownloadManager
import bg.remove.android.files.FileManager
import bg.remove.android.ui.base.BaseViewModel
import bg.remove.android.upload.FileUpload
import bg.remove.android.upload.UploadObserver
import java.util.Collections
import javax.inject.Inject
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class WebViewModel @Inject constructor(
	private val urlProvider: UrlProvider,
	private val uploadObserver: UploadObserver,
	private val fileManager: FileManager,
	private val downloadManager: DefaultDownloadManager) : BaseViewModel() {

	val loading: ObservableBoolean = ObservableBoolean()

	private val queue: MutableList<FileUpload> = Collections.synchronizedList(mutableListOf())

	/**
	 * Collectors of a broadcast flow only receive items offered after they start collecting.
	 */
	private val uploadsChannel: BroadcastChannel<FileUpload> = BroadcastChannel(Channel.BUFFERED)
	val uploads: Flow<FileUpload> = uploadsChannel.asFlow()

	private val shareChannel: BroadcastChannel<Uri> = BroadcastChannel(Channel.BUFFERED)
	val shares: Flow<Uri> = shareChannel.asFlow()

	private val viewChannel: BroadcastChannel<Uri> = BroadcastChannel(Channel.BUFFERED)
	val views: Flow<Uri> = viewChannel.asFlow()

	init {
		// Starts true so that uploads arriving before the base page loads are held in the queue.
		loading.set(true)

		uploadObserver
			.uploads
			.onEach(::addToQueue)
			.launchIn(viewModelScope)
	}

	// Queued uploads are only delivered once the base page has finished loading.
	fun onPageLoaded(url: String) {
		val corrected: String = url.replace("www.", "")
		if (corrected == urlProvider.baseUrl) {
			loading.set(false)
			processUploadQueue()
		}
	}

	fun shareUrl(url: String) {
		downloadManager.download(url, null, false, object : DefaultDownloadManager.OnDownloadCompleteListener {
			override fun onComplete(uri: Uri) {
				// The downloaded file's Uri goes to shares; downloadUrl sends it to views instead.
				shareChannel.offer(uri)
			}
		})
	}

	fun shareBase64(filename: String, base64: String) {
		viewModelScope.launch {
			// A failed save is only printed, and nothing is emitted on shares.
			runCatching {
				fileManager.saveBase64ToPictures(filename, base64)
			}.onSuccess {
				shareChannel.offer(it)
			}.onFailure { it.printStackTrace() }
		}
	}

	fun downloadUrl(filename: String, url: String) {
		downloadManager.download(url, filename, false, object : DefaultDownloadManager.OnDownloadCompleteListener {
			override fun onComplete(uri: Uri) {
				viewChannel.offer(uri)
			}
		})
	}

	fun downloadBase64(filename: String, base64: String) {
		viewModelScope.launch {
			runCatching {
				fileManager.saveBase64ToPictures(filename, base64)
			}.onSuccess {
				viewChannel.offer(it)
			}.onFailure { it.printStackTrace() }
		}
	}

	fun copyFile(uri: Uri) {
		viewModelScope.launch {
			runCatching {
				// The saved result is not emitted on any flow.
				fileManager.saveFileToPictures(uri)
			}.onFailure { it.printStackTrace() }
		}
	}

	override fun onCleared() {
		super.onCleared()
		shareChannel.cancel()
	}

	// Synchronized with processUploadQueue, so an upload cannot be added between its copy and clear.
	@Synchronized
	private fun addToQueue(upload: FileUpload) {
		println("add to queue: $upload")
		queue.add(upload)
		// After the page has loaded, each new upload is delivered at once.
		if (!loading.get()) {
			processUploadQueue()
		}
	}

	@Synchronized
	private fun processUploadQueue() {
		if (queue.isEmpty()) {
			return
		}

		// The snapshot lets the queue be cleared before offering, so three queued uploads go out
		// in order and leave the queue empty.
		val list: List<FileUpload> = mutableListOf<FileUpload>().apply { addAll(queue) }
		queue.clear()

		list.forEach { uploadsChannel.offer(it) }
	}
}
