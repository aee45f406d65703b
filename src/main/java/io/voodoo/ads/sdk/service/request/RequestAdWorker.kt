/*
 * Performs one ad request through a fixed sequence of steps. It checks connectivity, makes sure a
 * sync response is stored, resolves advertising info, then asks for a campaign. A missing network
 * or a failed sync ends the run before the campaign request is made. The server response and the
 * advertising info are cached in sdkManager.appSettings, so a later worker that uses the same
 * holder skips the sync and the provider lookup.
 */
package io.voodoo.ads.sdk.service.request

import android.content.Context

import io.voodoo.ads.sdk.data.remote.result.Result
import io.voodoo.ads.sdk.domain.error.NetworkUnavailableException
import io.voodoo.ads.sdk.domain.model.AdSessionStore
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.domain.model.PlacementFormat
import io.voodoo.ads.sdk.domain.model.ServerResponse
import io.voodoo.ads.sdk.domain.model.VARequestError
import io.voodoo.ads.sdk.domain.usecase.RequestAdUseCase
import io.voodoo.ads.sdk.domain.usecase.SyncRequestUseCase
import io.voodoo.ads.sdk.service.core.AdInfoProvider
import io.voodoo.ads.sdk.service.core.LogEventReporter
import io.voodoo.ads.sdk.service.core.SdkManager
import io.voodoo.ads.sdk.service.di.AppContext
import io.voodoo.ads.sdk.service.interfaces.RequestAdCallback
import io.voodoo.ads.sdk.service.interfaces.SdkContextHolder
import io.voodoo.ads.sdk.service.params.RequestParamsFactory
import io.voodoo.ads.sdk.service.util.isNetworkAvailable
import io.voodoo.ads.sdk.log.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs one ad request per call to startRequest: network work on the IO dispatcher, callback
 * delivery on the main thread. Exactly one of onCampaignReceived or onRequestError is called per run.
 */
internal class RequestAdWorker(private val placementFormat: PlacementFormat,
                              private val placementId: String?,
                              private val requestAdCallback: RequestAdCallback,
                              private val context: Context = AppContext.get().getContext(),
                              private val advertisingIdManager: AdInfoProvider = AdInfoProvider.getInstance(),
                              private val syncUseCase: SyncRequestUseCase = SyncRequestUseCase(apiService = AppContext.get().getAdRepository()),
                              private val requestAdUseCase: RequestAdUseCase = RequestAdUseCase(apiService = AppContext.get().getAdRepository()),
                              private val sdkManager: SdkContextHolder = SdkManager
) {
    /**
     * This store holds the cached server response and advertising info shared across workers.
     */
    private val adSessionStore: AdSessionStore = sdkManager.appSettings
    private val job = Job()
    /**
     * Each worker has its own Job, and the IO dispatcher keeps the blocking execute calls off the
     * main thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * A successful call that returns no campaign counts as VA_NO_ADS, not as a request error. The
     * completion log is written in both cases.
     */
    private fun notifyCampaign(campaign: Campaign?) {
        campaign?.let {
            requestAdCallback.onCampaignReceived(it)
        } ?: requestAdCallback.onRequestError(error = VARequestError.VA_NO_ADS)

        Logger.log(tag = "io.acmeads.sdk", message = "[AcmeAds] Request campaign is completed", isTest = sdkManager.isTestMode)
    }

    /**
     * Every failure is reported as VA_REQUEST_ERROR, including an offline device and a failed
     * sync. The exception is logged after the callback.
     */
    private fun notifyError(e: Exception) {
        requestAdCallback.onRequestError(error = VARequestError.VA_REQUEST_ERROR)
        LogEventReporter.getOrCreate().logError(error = e)
    }

    // Skips the sync when a server response is already stored
    private fun fetchSyncResult(): Result<ServerResponse?> =
        if (adSessionStore.hasServerResponse()) {
            // A stored response counts as success without a network call. The caller checks only
            // whether the result is Success or Failure, not its value.
            Result.success()
        } else {
            val syncResult = syncUseCase.execute(RequestParamsFactory.createSdkInfo(context, sdkManager))
            // A Failure is returned unchanged. A Success whose value is null stores nothing, so
            // the next request will sync again.
            if (syncResult is Result.Success) {
                syncResult.value?.run {
                    adSessionStore.setServerResponse(this)
                }
            }
            syncResult
        }

    private fun requestCampaign(): Result<Campaign?> {
        // Cached advertising info is reused. Otherwise it is fetched from the provider and stored,
        // so later requests skip the provider.
        val advertisingInfo =
            adSessionStore.getAdvertisingInfo() ?: advertisingIdManager.getTrackingInfo().also { info ->
                adSessionStore.setAdvertisingInfo(info)
            }

        return requestAdUseCase.execute(RequestParamsFactory.createRequestInfo(context, sdkManager, placementFormat, placementId, advertisingInfo))
    }

    // --- Public Interface Methods ---
    fun startRequest() {
        scope.launch {
            // When offline, neither the sync nor the campaign request is attempted.
            val result = if (context.isNetworkAvailable()) {
                // The sync failure is wrapped again so that both branches produce
                // Result<Campaign?>.
                when (val syncResult = fetchSyncResult()) {
                    is Result.Failure -> Result.Failure(syncResult.exception)
                    is Result.Success -> requestCampaign()
                }
            } else {
                Result.Failure(NetworkUnavailableException())
            }

            // Callbacks are always delivered on the main thread.
            withContext(Dispatchers.Main) {
                when (result) {
                    is Result.Success -> notifyCampaign(result.value)
                    is Result.Failure -> notifyError(result.exception)
                }
            }
        }
    }
}
