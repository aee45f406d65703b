/*
 * Reports SDK errors and warnings as log events, filtered by the configured log level and built
 * with app and device details. Sending runs on a background IO coroutine scope, and an event that
 * cannot be sent is stored as a JSON file in a private directory. sendStoredLogEvents later
 * replays those files, deleting each one that is sent, too old or unreadable.
 */
package io.voodoo.ads.sdk.service.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import io.voodoo.ads.sdk.logging.ErrorType
import io.voodoo.ads.sdk.logging.LogEventRequestBody
import io.voodoo.ads.sdk.logging.LogLevel
import io.voodoo.ads.sdk.data.remote.result.Result
import io.voodoo.ads.sdk.domain.error.DomainError
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.domain.repository.LogEventRepository
import io.voodoo.ads.sdk.domain.usecase.LogEventSender
import io.voodoo.ads.sdk.log.Logger
import io.voodoo.ads.sdk.service.di.AppContext
import io.voodoo.ads.sdk.service.interfaces.SdkContextHolder
import io.voodoo.ads.sdk.service.util.connectivity
import io.voodoo.ads.sdk.service.util.orientation
import io.voodoo.ads.sdk.service.util.locale
import io.voodoo.ads.sdk.service.util.isNetworkAvailable
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okio.*

class LogEventReporter(private val context: Context,
                       logEventRepository: LogEventRepository,
                       private val sdkManager: SdkContextHolder = SdkManager) {

    companion object {
        private const val TAG = "LogEventReporter"

        @Volatile
        @SuppressLint("StaticFieldLeak")
        private var instance: LogEventReporter? = null

        /**
         * Synchronized on the companion, so concurrent first calls build one reporter; the first
         * caller's context is kept and later ones are ignored.
         */
        @JvmStatic
        fun getOrCreate(context: Context = AppContext.get().getContext()): LogEventReporter =
           synchronized(this) {
               instance ?: LogEventReporter(context, AppContext.get().getLogEventRepository()).also { instance = it }
        }
    }

    private val logEventSender = LogEventSender(logEventRepository)
    private val logDirectory = context.getDir("va_reporters", Context.MODE_PRIVATE)
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)
    private val gson = Gson()

    // Stamps the event with the current time in milliseconds and the exception's stack trace; with
    // the default SdkManager, initialize must have run first because its lateinit properties are
    // read here.
    private fun buildLogEvent(level: LogLevel,
                              errorType: ErrorType,
                              detail: String?,
                              more: String?,
                              exception : Exception? = null) = LogEventRequestBody(
            level.levelId,
            "android",
            errorType.toString(),
            Date().time,
            detail,
            Log.getStackTraceString(exception),
            sdkManager.appName,
            sdkManager.appVersion, sdkManager.appBundleId,
            sdkManager.version, more, sdkManager.appSettings.getAdvertisingInfo()?.openIDFA(),
            Build.VERSION.SDK_INT.toString(),
            context.locale()?.toString() ?: "unknown",
           context.connectivity(), Build.MODEL, context.orientation())

    private fun readLogEvent(file : File) : LogEventRequestBody? {
        return try {
            // Entries older than a week are not read, so they get discarded
            if(file.lastModified() + (7 * 24 * 3600000) > System.currentTimeMillis()) {
                val data = file.source().buffer().use { it.readUtf8() }
                gson.fromJson(data, LogEventRequestBody::class.java)
            }else null
        }catch (e : Exception) {
            // Any read or parse failure also yields null, which makes sendStoredLogEvents delete
            // the file.
            Logger.error(TAG, "[VoodooAds] error while read log Event file ${file.absolutePath}")
            null
        }
    }

    private fun sendLogEvent(logEvent : LogEventRequestBody) {
        scope.launch {
            // Offline, the event is saved without a send attempt; online, only a Failure result
            // saves it for a later replay.
            if (!context.isNetworkAvailable()|| logEventSender.send(logEvent) is Result.Failure)
                writeLogEvent(logEvent)
        }
    }

    private fun writeLogEvent(logEvent : LogEventRequestBody) : Unit  {
        try {
            val data = gson.toJson(logEvent)
            // The name is the current time in milliseconds; createNewFile returns false if that
            // name already exists, and then nothing is written.
            val file = File(logDirectory, "log_${Date().time}.txt")
            if(file.createNewFile()) {
                file.sink().buffer().use { it.writeString(data, StandardCharsets.UTF_8) }
            }
        } catch (e : Exception) {
            Logger.error(TAG, "[VoodooAds] error while save log Event")
        }
    }

    // A level passes when its severity is equal to or above that of the level configured in
    // appSettings.
    private fun isLogLevelEnabled(logLevel : LogLevel)
        = logLevel.severity >= sdkManager.appSettings.logLevel.severity

    fun sendStoredLogEvents() {
        scope.launch launch@ {
            // Offline calls leave every stored file in place for a later call.
            if (!context.isNetworkAvailable()) return@launch
            logDirectory.listFiles()?.forEach {
                it.run {
                    val logEvent = readLogEvent(this)
                    if(logEvent != null) {
                        // A failed send keeps the file for the next call, while an expired or
                        // unreadable file is deleted unsent.
                        if(logEventSender.send(logEvent) is Result.Success) delete()
                    }else delete()
                }
            }
        }
    }

    fun logError(error: Exception, errorType : ErrorType? = ErrorType.UNKNOWN_ERROR, campaign: Campaign? = null) {
        if(isLogLevelEnabled(LogLevel.ERROR)) {
            var more : String? = null
            // type may arrive as null; unless a DomainError replaces it, no event is sent in that
            // case.
            var type = errorType
            val cause = error.cause
            val detail : String? = error.message ?: cause?.message
            // A DomainError on the error takes precedence over one on its cause; both replace
            // the given type and put the exception's detail into "more".
            when {
                error is DomainError -> {
                    type = ErrorType.fromDomainError(error)
                    more = error.detail
                }
                cause is DomainError -> {
                    type = ErrorType.fromDomainError(cause)
                    more = cause.detail
                }
                else -> {
                    campaign?.let { more = "CampaignInfo : ${campaign}}"}
                }
            }

            // Only recoverable types are reported, so an error mapped to a non-recoverable type is
            // dropped even with ERROR logging enabled.
            if (type?.isRecoverable == true) sendLogEvent(buildLogEvent(LogLevel.ERROR, type, detail, more, error))
        }
    }

    fun logWarning(warning : String, logType : ErrorType, campaign: Campaign? = null) {
        if(isLogLevelEnabled(LogLevel.WARNING)) {
            // The warning text becomes the detail and the campaign, if given, the extra info; no
            // exception is passed along.
            sendLogEvent(buildLogEvent(LogLevel.WARNING, logType, warning,  campaign?.let {"CampaignInfo : ${campaign}}"}))
        }
    }
}
