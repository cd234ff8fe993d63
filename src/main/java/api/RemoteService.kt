package api

import bg.remove.android.remote.VersionState

/**
 * The API server as the view models see it.
 */
interface RemoteService {
    /**
     * The server's status and message for the given app version.
     */
    suspend fun checkVersion(version: String): VersionState
}
