/*
 * Checks that an image shared to MainActivity reaches the view model's upload emitter and that a
 * GIF does not. Each file is written to the cache directory and handed over as an ACTION_SEND
 * content URI. The first file comes in with the launch and later ones arrive through newIntent.
 * After each one, awaitSettled runs until the view model's coroutines finish. The uploads flow is
 * then read with a short timeout, so a missing upload shows up as null and the test does not hang.
 */
package bg.remove.android.ui.main

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import bg.remove.android.R
import bg.remove.android.upload.FileUpload
import bg.remove.android.upload.UploadObserver
import java.io.File
import java.util.Base64
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import bg.remove.android.DeviceTestRunner
import org.robolectric.RuntimeEnvironment

/** An image shared to the app goes out on the upload bus once the content is shown; a GIF does not. */
@RunWith(DeviceTestRunner::class)
class ProcessExternalFileTest {

    private fun shared(name: String, bytes: ByteArray): Intent {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, name).apply { writeBytes(bytes) }
        val uri: Uri = FileProvider.getUriForFile(app, app.getString(R.string.file_provider_authority), file)
        return Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
    }

    /**
     * Returns the first value the uploads flow yields within 500 ms, or null on timeout.
     * runBlocking holds the test thread while it waits.
     */
    private fun latestUpload(activity: MainActivity): FileUpload? = runBlocking {
        withTimeoutOrNull(500) { (activity.mainViewModel.uploadEmitter as UploadObserver).uploads.first() }
    }

    @Test
    fun pngAndJpegAreUploadedAndGifIsRefused() {
        // With these rules the version check shows no popup (see VersionCheckTest), so nothing
        // stands between the launch and the content.
        val stub = startApiStub("1.4.0", "1.0.0")
        try {
            // The GIF comes with the launch intent and must produce neither an upload nor a
            // pending fileToUploadOnReady.
            val gif = "GIF89a".toByteArray() + byteArrayOf(1, 0, 1, 0)
            val controller = launchMain(shared("anim.gif", gif))
            val activity = controller.get()
            assertNull(latestUpload(activity))
            assertNull(activity.mainViewModel.state.value.fileToUploadOnReady)

            val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10, 0, 7)
            // newIntent delivers the share to the running activity. awaitSettled is needed because
            // the file is read in the view model's coroutines.
            controller.newIntent(shared("photo.png", png))
            awaitSettled(activity)
            // The expected upload carries the shared file's name, image/png and the Base64 of
            // exactly the bytes written.
            assertEquals(FileUpload("photo.png", "image/png", Base64.getEncoder().encodeToString(png)), latestUpload(activity))

            val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE0.toByte(), 0, 16, 'J'.code.toByte())
            controller.newIntent(shared("picture.jpg", jpeg))
            awaitSettled(activity)
            assertEquals(FileUpload("picture.jpg", "image/jpeg", Base64.getEncoder().encodeToString(jpeg)), latestUpload(activity))
            // Sent once: the pending file is cleared after it went out.
            assertNull(activity.mainViewModel.state.value.fileToUploadOnReady)
        } finally {
            // Stopping in finally releases the server even when an assertion fails.
            stub.stop()
        }
    }
}
