/*
 * Calls the NativeBridge that the web view registers as mobile_app directly, and checks which
 * activity each call starts. Base64 calls act at once, while URL calls start nothing until
 * finishDownload plays the completed download. A download opens an image/png viewer, and a share
 * opens an ACTION_CHOOSER wrapping an ACTION_SEND. In both cases the image is read back through
 * its URI and compared with png.
 */
package app.web

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.media.DeviceMedia
import java.util.Base64
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The page's mobile_app.download* and share* calls end in a viewer or the share chooser. */
class NativeBridgeTest : WebScreenFixture() {
    /**
     * Looked up on each access, because the web view belongs to the activity that the test opened.
     */
    private val bridge get() = shadowOf(webView).getJavascriptInterface("mobile_app") as NativeBridge
    private val base64 = Base64.getEncoder().encodeToString(png)

    /**
     * Idles first so that work posted by the bridge runs; null means no activity was started.
     */
    private fun started(): Intent? {
        idle()
        return shadowOf(activity).nextStartedActivity
    }

    /** Plays the download service: the (only) enqueued download completes with the image. */
    private fun finishDownload() {
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Each test enqueues only one download, so the first row is the one to complete.
        val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
        DeviceMedia.finishDownload(activity, id, png)
    }

    private fun assertViewer(intent: Intent?) {
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("image/png", intent.type)
        assertArrayEquals(png, activity.read(intent.data!!))
    }

    private fun assertChooser(intent: Intent?) {
        assertEquals(Intent.ACTION_CHOOSER, intent!!.action)
        val send = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertArrayEquals(png, activity.read(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!))
    }

    @Test
    fun downloadsOpenInAViewerAndMalformedBase64OpensNothing() {
        open()
        bridge.downloadBase64("cut.png", "data:image/png;base64,$base64")
        assertViewer(started())

        bridge.downloadBase64("broken.png", "not base64!")
        // Undecodable input starts nothing at all.
        assertNull(started())

        bridge.downloadUrl("remote.png", "https://cdn.example/remote.png")
        // A URL download starts nothing until its download completes.
        assertNull(started())
        finishDownload()
        assertViewer(started())
    }

    @Test
    fun sharesGoToTheChooserWithTheImage() {
        open()
        // Bare base64 is accepted for shares, as well as the data-URI form used in the download
        // test.
        bridge.shareBase64("cut.png", base64)
        assertChooser(started())

        bridge.shareUrl("https://cdn.example/remote.png")
        finishDownload()
        assertChooser(started())
    }
}
