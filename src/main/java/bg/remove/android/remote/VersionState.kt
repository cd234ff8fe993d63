/*
 * Holds a version check status and an optional message that replaces the default popup text.
 */
package bg.remove.android.remote

data class VersionState(
    val status: VersionStatus,
    val message: String? = null
)
