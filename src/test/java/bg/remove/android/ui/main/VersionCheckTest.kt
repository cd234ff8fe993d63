/*
 * Tests the version check MainActivity runs when it starts, against an ApiStubServer configured
 * with a current version, a lowest supported version and an optional message. The app reports
 * 1.4.0, so the server's rules place it in one of three cases: up to date, outdated (cancellable
 * popup with the server's message) or deprecated (blocking popup with the default text and a store
 * button). Dialogs are read through ShadowDialog. One test swaps in a RemoteService that answers
 * without suspending, to check that the content still appears.
 */
package bg.remove.android.ui.main

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import bg.remove.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import api.RemoteService
import bg.remove.android.remote.VersionState
import bg.remove.android.remote.VersionStatus
import org.robolectric.Robolectric
import bg.remove.android.DeviceTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The version check that MainActivity runs on resume, against the stand-in API server. */
@RunWith(DeviceTestRunner::class)
class VersionCheckTest {

    /**
     * Launches the app against a server with the given rules and returns the activity with the
     * latest dialog, or null if none was shown. launchMain has already waited for the check to
     * finish, so stopping the server in finally does not cut off the answer.
     */
    private fun popupFor(current: String, lowestSupported: String, message: String?): Pair<MainActivity, AlertDialog?> {
        val stub = startApiStub(current, lowestSupported, message)
        try {
            val activity = launchMain().get()
            // The app sends its own version 1.4.0, and sends it exactly once per launch.
            assertEquals(listOf("1.4.0"), stub.checkedVersions)
            return activity to ShadowDialog.getLatestDialog() as AlertDialog?
        } finally {
            stub.stop()
        }
    }

    /**
     * The !! fails the test outright when the dialog has no message view.
     */
    private val AlertDialog.message get() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun outdatedShowsTheServerMessageAndCanBeCancelled() {
        // 1.5.0 is newer than 1.4.0, but 1.4.0 is still at or above 1.0.0, so this is the outdated
        // case with the server's message.
        val (activity, dialog) = popupFor("1.5.0", "1.0.0", "Version 1.5 is out")
        assertNotNull(dialog)
        assertTrue(dialog!!.isShowing)
        assertEquals("Version 1.5 is out", dialog.message)
        assertEquals(activity.getString(R.string.version_new_title), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertTrue(shadowOf(dialog).isCancelable)
        assertEquals(activity.getString(R.string.version_cancel_btn), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // After Cancel the app goes on to put its content fragment in the main container.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mainContainer) != null)
    }

    @Test
    fun deprecatedBlocksWithTheDefaultTextAndOpensTheStore() {
        // The lowest supported 1.5.0 is above the app's 1.4.0, so this is the deprecated case.
        // With no message, the default version_out_of_date text is shown.
        val (activity, dialog) = popupFor("2.0.0", "1.5.0", null)
        assertNotNull(dialog)
        assertEquals(activity.getString(R.string.version_out_of_date), dialog!!.message)
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)

        val store = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(activity.getString(R.string.version_play_store_btn), store.text.toString())
        store.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity takes the store intent off the shadow's queue. It opens the market
        // details page for the app's package id.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("market://details?id=bg.remove.android", opened.dataString)
    }

    @Test
    fun currentVersionOrFailedCheckShowsNoPopup() {
        // A current version equal to the app's own shows no popup, even when a message is given.
        assertNull(popupFor("1.4.0", "1.0.0", "unused").second)

        // A server that is down: the check fails, the app goes on to its content without a popup.
        val stub = startApiStub("9.0.0", "9.0.0")
        // app.api.url still points at the stopped server, so the check finds nothing listening.
        // Had it answered, the 9.0.0 rules would have blocked, so no popup proves the check
        // failed.
        stub.stop()
        val activity = launchMain().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mainContainer) != null)
    }

    @Test
    fun contentIsShownWhenTheCheckAnswersAtOnce() {
        // A check that answers without suspending: loading goes on and off within onResume.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        // The view model's remoteService field is replaced after create but before start and
        // resume, so the check on resume calls this fake instead of the network.
        MainViewModel::class.java.getField("remoteService").apply { isAccessible = true }
            .set(controller.get().mainViewModel, object : RemoteService {
                // This returns without suspending, the case in which loading is switched on and
                // off within the same onResume.
                override suspend fun checkVersion(version: String) = VersionState(VersionStatus.OK)
            })
        controller.start().postCreate(null).resume().visible()
        // awaitSettled still runs the main looper once more, so anything posted during resume has
        // run before the assertion.
        awaitSettled(controller.get())
        assertNotNull(controller.get().supportFragmentManager.findFragmentById(R.id.mainContainer))
    }
}
