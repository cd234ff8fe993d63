package bg.remove.android.ui.main

import bg.remove.android.R
import bg.remove.android.remote.VersionStatus
import bg.remove.android.ui.main.MainViewModel.Event.DisplayPopup

class CheckAppVersionAction(private val viewModel: MainViewModel) {

    suspend fun execute() {
        viewModel.mutableState.value =
            viewModel.state.value.copy(
                loading = true
            )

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
                VersionStatus.OUTDATED -> DisplayPopup(
                    message = it.message ?: resources.getString(R.string.version_out_of_date),
                    blocking = false
                )

                VersionStatus.DEPRECATED -> DisplayPopup(
                    message = it.message ?: resources.getString(R.string.version_out_of_date),
                    blocking = true
                )

                VersionStatus.CURRENT -> null
            }
        }
        // Loading is cleared before the popup is emitted so the splash screen is gone when the
        // dialog appears.
        viewModel.mutableState.value =
            viewModel.state.value.copy(
                loading = false
            )

        popup?.let {
            viewModel.mutableEvents.emit(it)
        }
    }
}
