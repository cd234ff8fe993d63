package bg.remove.android.ui.main

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.ApiStubServer

/** Starts the stand-in API server with these rules and points the app's API base URL at it. */
fun startApiStub(current: String, lowestSupported: String, message: String? = null): ApiStubServer {
    val stub = ApiStubServer(current, lowestSupported, message)
    // Set before launchMain, because the version check runs as soon as the activity resumes.
    System.setProperty("app.api.url", stub.start())
    return stub
}

/** Launches MainActivity as the launcher (or a share) does and waits until it has settled. */
fun launchMain(intent: Intent? = null): ActivityController<MainActivity> {
    val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
    else Robolectric.buildActivity(MainActivity::class.java, intent)
    controller.setup()
    awaitSettled(controller.get())
    return controller
}

/** The screen's view model, as MainActivity gets it. */
val MainActivity.mainViewModel: MainViewModel
    get() = ViewModelProvider(this, viewModelFactory)[MainViewModel::class.java]

/** Runs the main looper until the view model's coroutines (version check, file reading) are done. */
fun awaitSettled(activity: MainActivity) {
    // The scope's Job is the parent of every coroutine launched in viewModelScope, so no active
    // child means the screen has settled.
    val jobs = activity.mainViewModel.viewModelScope.coroutineContext[Job]!!
    // Polls every 10 ms for at most 15 s, then fails the test.
    val deadline = System.currentTimeMillis() + 15_000
    while (System.currentTimeMillis() < deadline) {
        // Idling first runs what the coroutines posted. Idling once more after they end handles
        // their last results on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        if (jobs.children.none { it.isActive }) {
            shadowOf(Looper.getMainLooper()).idle()
            return
        }
        Thread.sleep(10)
    }
    fail("the main screen's coroutines did not finish")
}
