/*
 * Keeps the SDK settings in step with the server. start first launches a one-off job on the IO
 * scope that resends stored log events and flushes tracked events. It then schedules a
 * single-thread timer that fires at once and again after every sync interval. On each tick, while
 * the app is created, the timer launches a coroutine that fills in missing advertising info and
 * requests settings. A successful result is stored and checked, and a failure is logged. The timer
 * shuts itself down on the first tick that finds the app no longer created.
 */
package io.voodoo.ads.sdk.service.request

import android.content.Context
import io.voodoo.ads.sdk.R
import io.voodoo.ads.sdk.data.remote.result.Result
import io.voodoo.ads.sdk.logging.WarningDisplay
import io.voodoo.ads.sdk.domain.error.NetworkUnavailableException
import io.voodoo.ads.sdk.domain.usecase.SyncRequestUseCase
import io.voodoo.ads.sdk.domain.model.ServerResponse
import io.voodoo.ads.sdk.logging.ErrorType
import io.voodoo.ads.sdk.service.core.AdInfoProvider
import io.voodoo.ads.sdk.service.core.CreativeCacheManager
import io.voodoo.ads.sdk.service.core.EventTracker
import io.voodoo.ads.sdk.service.core.LogEventReporter
import io.voodoo.ads.sdk.service.core.SdkManager
import io.voodoo.ads.sdk.service.di.AppContext
import io.voodoo.ads.sdk.service.util.isNetworkAvailable
import io.voodoo.ads.sdk.service.params.RequestParamsFactory
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class SyncManager(
    private val syncRequestUC: SyncRequestUseCase = SyncRequestUseCase(AppContext.get().getAdRepository()),
    private val advertisingIdManager: AdInfoProvider = AdInfoProvider.getInstance(),
    private val sdkManager: SdkManager = SdkManager
) {
    /**
     * This is the settings object held by sdkManager, so values stored from the server are seen
     * wherever those settings are read.
     */
    private val settings = sdkManager.appSettings

    // Coroutines
    private val job = Job()
    /**
     * Uses the IO dispatcher because the flush, the advertising info lookup and the blocking
     * request all run inside these coroutines. All of them share one job.
     */
    private val scope = CoroutineScope(Dispatchers.IO + job)

    fun start(applicationContext: Context) {
        launchSyncJob()
        schedulePeriodicSync(applicationContext)
    }

    private fun launchSyncJob() {
        scope.launch {
            LogEventReporter.getOrCreate().sendStoredLogEvents()
            EventTracker.getOrCreate().flush()
        }
    }

    private fun applySettings(context: Context, serverResponse: ServerResponse?) {
        // A null response changes nothing: no settings are stored, no warnings are shown and the
        // cache is not cleared.
        serverResponse?.run {
            settings.setServerResponse(this)
            if (!settings.isLatestSdkVersion()) {
                val message = context.getString(R.string.va__latest_sdk_warning, sdkManager.version, settings.latestSDKVersion)
                WarningDisplay.show(message, true)
            }
            if (!settings.isSdkEnabled()) {
                LogEventReporter.getOrCreate().logWarning("SDK is disabled by server", ErrorType.SDK_DISABLED)
            }
            CreativeCacheManager.getInstance().clearExpiredFiles()
        }
    }

    private fun logError(t: Exception) {
        LogEventReporter.getOrCreate().logError(t)
    }

    private fun ensureAdvertisingId() {
        // The advertising info is fetched only while none is stored, so later ticks keep the first
        // value.
        if (settings.getAdvertisingInfo() == null)
            settings.setAdvertisingInfo(advertisingIdManager.getTrackingInfo())
    }

    private fun schedulePeriodicSync(context: Context) {
        val executor = Executors.newSingleThreadScheduledExecutor()
        // The sync interval is read only once, here, so a new interval from the server does not
        // change this timer's period.
        executor.scheduleAtFixedRate({
            if (!sdkManager.isAppCreated) {
                executor.shutdownNow()
            } else {
                scope.launch {
                    ensureAdvertisingId()
                    requestSettings(context)
                }
            }
        }, 0, settings.getSyncInterval(), TimeUnit.MILLISECONDS)
    }

    private fun requestSettings(context: Context) {
        // With no network the request is skipped. A NetworkUnavailableException failure then goes
        // to the error log just like a server failure.
        val result = if(context.isNetworkAvailable()) {
            syncRequestUC.execute(RequestParamsFactory.createSdkInfo(context, sdkManager))
        } else {
            Result.Failure(NetworkUnavailableException())
        }

        if( result is Result.Success) {
            applySettings(context, result.value)
        } else if( result is Result.Failure) {
            logError(result.exception)
        }
    }

}
