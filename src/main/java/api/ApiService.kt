package api

import bg.remove.android.remote.VersionState
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit declaration of the API server's endpoints, relative to UrlProvider.baseUrl().
 */
interface ApiService {
    /** GET app/version?version=1.4.0 answers {"status": "ok"|"warning"|"error", "message": ...}. */
    @GET("app/version")
    suspend fun checkVersion(@Query("version") version: String): VersionState
}
