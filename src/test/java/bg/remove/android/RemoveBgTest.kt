/*
 * Starts the app under DeviceTestRunner with the API stub reporting 1.4.0 as current. It checks
 * that the Application is RemoveBg, that the default Firebase app exists and that Crashlytics
 * collection is enabled in its preferences. Launching MainActivity then makes one version check
 * for 1.4.0 and shows the WebFragment with its content displayed and no dialog open.
 */
package bg.remove.android

import android.content.Context
import app.web.WebFragment
import bg.remove.android.ui.main.launchMain
import bg.remove.android.ui.main.mainViewModel
import bg.remove.android.ui.main.startApiStub
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(DeviceTestRunner::class)
class RemoveBgTest {
    @Test
    fun appStartsWithFirebaseAndShowsTheWebScreen() {
        val stub = startApiStub(current = "1.4.0", lowestSupported = "1.0.0")
        try {
            val app = RuntimeEnvironment.getApplication()
            assertTrue(app is RemoveBg)
            // App Startup ran FirebaseInitializer and the two initializers it depends on.
            assertEquals(listOf(FirebaseApp.DEFAULT_APP_NAME), FirebaseApp.getApps(app).map { it.name })
            val crashlytics = app.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE)
            // The default false means this passes only if the flag was written as true.
            assertTrue(crashlytics.getBoolean("firebase_crashlytics_collection_enabled", false))

            val activity = launchMain().get()

            assertEquals(listOf("1.4.0"), stub.checkedVersions)
            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mainContainer) is WebFragment)
            assertTrue(activity.mainViewModel.state.value.contentDisplayed)
            assertNull(ShadowDialog.getLatestDialog())
        } finally {
            stub.stop()
        }
    }
}
