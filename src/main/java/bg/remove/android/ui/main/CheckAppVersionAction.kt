package bg.remove.android.ui.main

import bg.remove.android.R
import bg.remove.android.remote.VersionStatus
import bg.remove.android.ui.main.MainViewModel.Effect.DisplayPopup
import kotlinx.coroutines.yield

class CheckAppVersionAction(private val viewModel: MainViewModel) {

    suspend fun execute() {
        viewModel.mutableState.value =
            MainViewModel.State.copy(viewModel.state.value,
                true, false, null, 6
            )
        // MainActivity shows its content when it sees loading end; a StateFlow hands over only the
        // latest value, so the screen gets its turn to see loading before the check can answer.
        yield()

        // Any failure of the check, including network errors, counts as no result and shows no
        // popup.
        val result = runCatching {
            viewModel.remoteService.checkVersion("1.4.0")
        }.getOrNull()

        val popup: DisplayPopup? = result?.let {
            val resources = viewModel.resources
            when (it.status) {
                // Both outdated and deprecated fall back to the same default text; only blocking
                // differs.
                VersionStatus.WARNING -> DisplayPopup(
                    it.message ?: resources.getString(R.string.version_out_of_date),
                    false
                )

                VersionStatus.ERROR -> DisplayPopup(
                    it.message ?: resources.getString(R.string.version_out_of_date),
                    true
                )

                VersionStatus.OK -> null
            }
        }
        // Loading is cleared before the popup is emitted so the splash screen is gone when the
        // dialog appears.
        viewModel.mutableState.value =
            MainViewModel.State.copy(viewModel.state.value,
                false, false, null, 6
            )

        popup?.let {
            viewModel.mutableEvents.emit(it)
        }
    }
}
