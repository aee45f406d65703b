/*
 * Holds the state shared by every ad type and runs the request flow. requestAd checks the SDK
 * state and either reports an error at once through onRequestError or starts a RequestAdWorker,
 * passing this object as its callback. Results arrive through onRequestError and
 * onCampaignReceived, which update the stored campaign before calling the subclass hooks
 * onRequestFailed and onCampaignLoaded. isAdAvailable depends on that stored campaign. The
 * companion builds ad ids from a placement format, an optional extra and a random UUID.
 */
package io.voodoo.ads.sdk.service.ad

import android.content.Context
import io.voodoo.ads.sdk.logging.WarningDisplay
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.domain.model.PlacementFormat
import io.voodoo.ads.sdk.domain.model.VARequestError
import io.voodoo.ads.sdk.service.interfaces.RequestAdCallback
import io.voodoo.ads.sdk.service.interfaces.SdkContextHolder
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsAd
import io.voodoo.ads.sdk.service.request.RequestAdWorker
import java.util.UUID

internal abstract class BaseAd(private val context: Context,
                               private val id: String,
                               private val placementFormat: PlacementFormat,
                               private val extra: String?,
                               private val sdkManager: SdkContextHolder)
    : VoodooAdsAd, RequestAdCallback {

    // Campaign
    private var campaign: Campaign? = null

    protected abstract fun onRequestFailed(error: VARequestError)
    protected abstract fun onCampaignLoaded(campaign: Campaign)

    override fun onRequestError(error: VARequestError) {
        // Clearing the campaign means a failed request makes getCampaign null and isAdAvailable
        // false, even if an earlier request succeeded.
        campaign = null
        onRequestFailed(error)
    }

    override fun onCampaignReceived(response: Campaign) {
        // Stored before the hook runs, so a subclass calling getCampaign inside onCampaignLoaded
        // sees the new campaign.
        campaign = response
        onCampaignLoaded(response)
    }

    fun getCampaign(): Campaign? {
        return campaign
    }

    protected fun getContext(): Context = context

    override fun getId(): String = id

    fun getExtra(): String? = extra

    protected fun getSdkManager(): SdkContextHolder = sdkManager

    override fun isAdAvailable(): Boolean {
        // An inactive SDK makes the ad unavailable whatever campaign is loaded. Otherwise the ad
        // needs a stored campaign whose isActive returns true.
        return when {
            !sdkManager.isActive() -> {
                WarningDisplay.info("io.voodooads.sdk",
                        "[VoodooAds] isAdAvailable : [STATE] The Android VoodooAds SDK is NOT ACTIVE")
                false
            }
            else -> campaign != null && campaign?.isActive() ?: false
        }
    }

    override fun requestAd() {
        val errorType: VARequestError
        when {
            // Activity is checked before initialization, so an SDK that is both inactive and
            // uninitialized reports VA_SDK_DISABLED.
            !sdkManager.isActive() -> {
                WarningDisplay.warn("[VoodooAds] request Ad : [STATE] The Android VoodooAds SDK is NOT ACTIVE",
                        sdkManager.isTestMode)
                errorType = VARequestError.VA_SDK_DISABLED
            }

            !sdkManager.isInitialized -> {
                WarningDisplay.warn("[VoodooAds] request Ad : [STATE] The Android VoodooAds SDK is NOT INITIALIZED",
                        sdkManager.isTestMode)
                errorType = VARequestError.VA_SDK_UNINITIALIZED
            }

            else -> {
                WarningDisplay.info("io.voodooads.sdk",
                        "[VoodooAds]request Ad for your app.",
                        sdkManager.isTestMode)

                RequestAdWorker(placementFormat, extra, this).startRequest()
                // Returning skips the shared error report below; the outcome comes later when the
                // worker calls back into this object.
                return
            }
        }

        // A state error is delivered synchronously, before requestAd returns.
        onRequestError(errorType)
    }

    companion object AdIdFactory {
        /**
         * Example: if getName returns "banner" and extra is "home", the id is "banner-home" with
         * the UUID appended directly and no separator. With a null extra it is "banner" followed
         * by the UUID.
         */
        fun createAdId(placementFormat: PlacementFormat, extra: String?): String {
            val sb = StringBuilder(placementFormat.getName())
            extra?.let {
                sb.append("-")
                sb.append(extra)
            }
            sb.append(UUID.randomUUID())
            return sb.toString()
        }
    }
}
