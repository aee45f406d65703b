/*
 * Implements the data layer with OkHttp and Gson: ad and sync fetches, asset downloads, log events
 * and stored trackers. Each network method builds a Request and runs it synchronously through the
 * call extension, so it blocks the calling thread. Errors come back as Result.Failure instead of
 * being thrown. JSON replies go through Gson.parse, which hands the data part to a mapper.
 */
package io.voodoo.ads.sdk.data.remote.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import io.voodoo.ads.sdk.api.response.AdResponse
import io.voodoo.ads.sdk.api.response.ApiResponse
import io.voodoo.ads.sdk.api.response.ConfigResponse
import io.voodoo.ads.sdk.data.remote.request.UrlRequestAdParametersBuilder
import io.voodoo.ads.sdk.data.remote.request.UrlSyncParametersBuilder
import io.voodoo.ads.sdk.data.remote.result.Result
import io.voodoo.ads.sdk.domain.error.ApiException
import io.voodoo.ads.sdk.domain.error.HttpException
import io.voodoo.ads.sdk.domain.error.ParseException
import io.voodoo.ads.sdk.domain.error.TimeoutException
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.domain.model.PendingTracker
import io.voodoo.ads.sdk.domain.model.ServerResponse
import io.voodoo.ads.sdk.domain.repository.AdRepository
import io.voodoo.ads.sdk.domain.repository.LogEventRepository
import io.voodoo.ads.sdk.domain.repository.TrackerRepository
import io.voodoo.ads.sdk.logging.LogEventRequestBody
import io.voodoo.ads.sdk.mapper.CampaignMapper
import io.voodoo.ads.sdk.mapper.SyncMapper
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Content type of every POST body here: log events and REQUEST trackers.
 */
private val JSON = MediaType.get("application/json; charset=utf-8")

/**
 * Runs a call; a non-2xx answer, a timeout or another IO error becomes a Failure.
 */
private fun <T> OkHttpClient.call(request: Request, onSuccess: (Response) -> Result<T>): Result<T> = try {
    val response = newCall(request).execute()
    if (!response.isSuccessful) {
        // Only the status code is used, so the body is closed at once; a 404, for example, becomes
        // HttpException(404, url).
        response.close()
        Result.Failure(HttpException(response.code(), request.url().toString()))
    } else {
        // The response reaches onSuccess still open; onSuccess must close it or pass its body to
        // code that does.
        onSuccess(response)
    }
} catch (e: SocketTimeoutException) {
    // SocketTimeoutException is an IOException, so this catch must come first to be told apart.
    Result.Failure(TimeoutException(e))
} catch (e: IOException) {
    Result.Failure(e)
}

/**
 * Parses an ApiResponse; an "error" object gives an ApiException, a parse error or a missing
 * required field a ParseException.
 */
private fun <D, R : ApiResponse<D>, T> Gson.parse(response: Response, type: Class<R>, map: (D) -> T): Result<T?> =
    response.use {
        try {
            // The !! throws on a missing body, and the RuntimeException branch turns that into a
            // ParseException.
            val body = fromJson(it.body()!!.charStream(), type)
            when {
                // Gson returns null for an empty body, which counts as a success with no value.
                body == null -> Result.Success(null)
                // An error object wins over any data in the same body.
                body.error != null -> Result.Failure(ApiException(body.error))
                else -> Result.Success(body.data?.let(map))
            }
        } catch (e: JsonParseException) {
            Result.Failure(ParseException(e))
        } catch (e: RuntimeException) {
            // Also catches runtime errors thrown by the mapper.
            Result.Failure(ParseException(e))
        }
    }

internal class RemoteAdRepository(private val client: OkHttpClient,
                                  private val gson: Gson,
                                  private val baseUrl: String) : AdRepository() {

    /**
     * baseUrl is joined by plain concatenation, so it must already end with its path separator.
     */
    override fun sync(params: UrlSyncParametersBuilder): Result<ServerResponse?> =
        client.call(Request.Builder().url(params.buildUrl(baseUrl + "sync")).build()) {
            gson.parse(it, ConfigResponse::class.java, SyncMapper::toSyncConfig)
        }

    override fun requestAd(params: UrlRequestAdParametersBuilder): Result<Campaign?> =
        client.call(Request.Builder().url(params.buildUrl(baseUrl + "ad")).build()) {
            gson.parse(it, AdResponse::class.java, CampaignMapper::toCampaign)
        }

    // The body is left open: the cache manager reads it into the file.
    override fun download(url: String): Result<okhttp3.ResponseBody?> =
        client.call(Request.Builder().url(url).build()) { Result.Success(it.body()) }
}

internal class RemoteLogEventRepository(private val client: OkHttpClient,
                                        private val gson: Gson,
                                        private val baseUrl: String) : LogEventRepository {

    override fun send(logEvent: LogEventRequestBody): Result<Unit> =
        client.call(Request.Builder().url(baseUrl + "log")
            .post(RequestBody.create(JSON, gson.toJson(logEvent))).build()) {
            // Only the status matters, so the body is closed unread.
            it.close()
            Result.Success(Unit)
        }
}

/**
 * Trackers are kept in SharedPreferences (key = id, value = the tracker's JSON); a URL tracker is
 * sent with GET, a REQUEST tracker is POSTed to the tracking endpoint.
 */
internal class StoredTrackerRepository(context: Context,
                                       private val client: OkHttpClient,
                                       private val gson: Gson,
                                       private val baseUrl: String) : TrackerRepository {

    /**
     * Each tracker is one entry keyed by its id, so saving a tracker whose id already exists
     * replaces it.
     */
    private val prefs = context.getSharedPreferences("io.voodooads.sdk.trackers", Context.MODE_PRIVATE)

    /**
     * Entries that are not strings or fail to parse are skipped but stay stored.
     */
    override fun getAll(): List<PendingTracker> = prefs.all.values.mapNotNull { value ->
        (value as? String)?.let {
            try {
                gson.fromJson(it, PendingTracker::class.java)
            } catch (e: JsonParseException) {
                null
            }
        }
    }

    override fun save(tracker: PendingTracker) {
        // apply updates the in-memory map at once and writes to disk in the background, so getAll
        // sees the change immediately.
        prefs.edit().putString(tracker.id, gson.toJson(tracker)).apply()
    }

    override fun remove(tracker: PendingTracker) {
        prefs.edit().remove(tracker.id).apply()
    }

    override fun send(tracker: PendingTracker): Result<Unit> {
        val request = when (tracker.type) {
            PendingTracker.Type.URL -> Request.Builder().url(tracker.payload).build()
            PendingTracker.Type.REQUEST -> Request.Builder().url(baseUrl + "tracking")
                .post(RequestBody.create(JSON, tracker.payload)).build()
        }
        return client.call(request) {
            // Sending does not remove the stored tracker; that takes a separate call to remove.
            it.close()
            Result.Success(Unit)
        }
    }
}
