/*
 * Drives the web view's file chooser through its WebChromeClient and records every value handed to
 * the page's callback in answers, null when the page gets nothing. The first test grants the
 * camera permission and walks through gallery, camera, cancel and a repeated result. The second
 * leaves the permission ungranted, so the system permission request comes first and a denial
 * answers null. Each step idles the main looper so that posted work finishes before the
 * assertions.
 */
package app.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import app.media.DeviceMedia
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** The page's file input: permissions, then the picker; the picked files go back to the page. */
class FileInputTest : WebScreenFixture() {
    /**
     * Each callback call appends one entry, so the list's size counts how many times the page was
     * answered.
     */
    private val answers = mutableListOf<List<Uri>?>()

    private fun showFileChooser(): ShadowActivity.IntentForResult? {
        // The chooser params argument is null; the callback turns the array into a list, so a null
        // answer stays null.
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, { answers += it?.toList() }, null)
        idle()
        // The next activity started for a result, either the picker or the permission request, or
        // null if none was started.
        return shadowOf(activity).nextStartedActivityForResult
    }

    private fun answer(picker: ShadowActivity.IntentForResult, resultCode: Int, data: Intent?) {
        shadowOf(activity).receiveResult(picker.intent, resultCode, data)
        idle()
    }

    @Test
    fun galleryAndCameraFilesReachThePageAndCancelAnswersNone() {
        // With CAMERA already granted no permission request is made, so the first activity started
        // is the chooser itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        open()
        answer(showFileChooser()!!, Activity.RESULT_OK, Intent().setData(sharedFile("gallery.png", png)))
        assertArrayEquals(png, activity.read(answers.last()!!.single()))

        // The camera app writes the photo where the chooser's camera intent asks.
        val chooser = showFileChooser()!!
        // The chooser carries the camera intent as its first initial intent, and that intent holds
        // the output URI the photo must be written to.
        val camera = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        activity.contentResolver.openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(png) }
        // The result carries no data, so the file comes from the camera's output URI; it also ends
        // up in the Pictures/Remove.bg collection.
        answer(chooser, Activity.RESULT_OK, null)
        assertArrayEquals(png, activity.read(answers.last()!!.single()))
        assertArrayEquals(png, DeviceMedia.picturesIn("Pictures/Remove.bg").single().readBytes())

        answer(showFileChooser()!!, Activity.RESULT_CANCELED, null)
        // Three answers so far: the gallery file, the camera photo and the null from the cancel.
        assertEquals(3, answers.size)
        assertNull(answers.last())

        // A second result for the same chooser is not handed to the page, which is answered once.
        showFileChooser()
        val picked = WebViewModel.Action.FilesPicked(listOf(sharedFile("again.png", png)))
        // Two FilesPicked actions for one open chooser; only the first reaches the page, so the
        // count goes from 3 to 4 rather than 5.
        fragment.viewModel.handleAction(picked)
        fragment.viewModel.handleAction(picked)
        assertEquals(4, answers.size)
    }

    @Test
    fun deniedPermissionsAnswerNone() {
        open()
        // The system's permission dialog is asked; the user denies.
        val asked = showFileChooser()!!
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.intent.action)
        val names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Every requested permission is denied, using the request code and names taken from the
        // request intent.
        activity.onRequestPermissionsResult(asked.requestCode, names, IntArray(names.size) { PackageManager.PERMISSION_DENIED })
        idle()
        // The denial yields exactly one answer, and that answer is null.
        assertEquals(listOf<List<Uri>?>(null), answers)
    }
}
