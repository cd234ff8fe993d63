/*
 * Passes the version check straight through to the Retrofit-declared API service.
 */
package api

import bg.remove.android.remote.VersionState

class ApiRepository(private val apiService: ApiService) : RemoteService {
    override suspend fun checkVersion(version: String): VersionState =
        apiService.checkVersion(version)
}
