package io.voodoo.ads.sdk.service.di

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import io.voodoo.ads.sdk.data.remote.repository.RemoteAdRepository
import io.voodoo.ads.sdk.data.remote.repository.RemoteLogEventRepository
import io.voodoo.ads.sdk.data.remote.repository.StoredTrackerRepository
import io.voodoo.ads.sdk.domain.repository.AdRepository
import io.voodoo.ads.sdk.domain.repository.LogEventRepository
import io.voodoo.ads.sdk.domain.repository.TrackerRepository
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Holds the application context and builds the repositories once, on first use, with the
 * baseUrl set at that time.
 */
class AppContext private constructor() {

    @SuppressLint("StaticFieldLeak")
    @Volatile
    private var context: Context? = null

    /** The ad service address; it must end in '/'. Set it before SdkManager.initialize. */
    @Volatile
    var baseUrl: String = DEFAULT_BASE_URL

    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }
    private val gson by lazy { Gson() }
    private var adRepository: AdRepository? = null
    private var logEventRepository: LogEventRepository? = null
    private var trackerRepository: TrackerRepository? = null

    fun setContext(context: Context) {
        this.context = context
    }

    fun getContext(): Context = context ?: throw IllegalStateException("SdkManager.initialize was not called")

    @Synchronized
    fun getAdRepository(): AdRepository =
        adRepository ?: RemoteAdRepository(client, gson, baseUrl).also { adRepository = it }

    @Synchronized
    fun getLogEventRepository(): LogEventRepository =
        logEventRepository ?: RemoteLogEventRepository(client, gson, baseUrl).also { logEventRepository = it }

    @Synchronized
    fun getTrackerRepository(): TrackerRepository =
        trackerRepository ?: StoredTrackerRepository(getContext(), client, gson, baseUrl).also { trackerRepository = it }

    companion object {
        /** A placeholder; a run points it at its own service. */
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/"

        private val instance = AppContext()

        @JvmStatic
        fun get(): AppContext = instance
    }
}
