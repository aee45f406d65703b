/*
 * Represents one full-screen ad. When a campaign loads, it gathers the primary assets and then the
 * secondary ones, releases the creatives from any earlier campaign, and creates and starts one
 * Creative per distinct asset url in a map exposed by getCreativeControllers. showAd acts only
 * when isAdAvailable is true: it fires onAdDisplayed, tracks an impression and launches
 * FullScreenAdActivity with this ad's id. dismiss notifies the callback and then releases every
 * creative and resets the click flag, so each display starts unclicked.
 */
package io.voodoo.ads.sdk.service.ad

import android.content.Context
import io.voodoo.ads.sdk.logging.WarningDisplay
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.domain.model.PlacementFormat
import io.voodoo.ads.sdk.domain.model.VARequestError
import io.voodoo.ads.sdk.service.core.EventTracker
import io.voodoo.ads.sdk.service.creative.Creative
import io.voodoo.ads.sdk.service.interfaces.SdkContextHolder
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsCallBack
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsFullScreenAd
import io.voodoo.ads.sdk.ui.FullScreenAdActivity

internal class FullScreenAd(context: Context,
                            adId: String,
                            placementFormat: PlacementFormat,
                            extra: String?,
                            sdkManager: SdkContextHolder)
    : BaseAd(context, adId, placementFormat, extra, sdkManager), VoodooAdsFullScreenAd {

    /**
     * Keyed by asset url, so one creative per distinct asset.
     */
    private val creativeControllers = HashMap<String, Creative>()

    // Interaction flags
    private var clicked = false

    // Callbacks
    private var callback: VoodooAdsCallBack? = null

    // Internal
    private fun launchActivity() {
        // Only the ad id goes into the intent; the ad object itself is not passed.
        getContext().startActivity(FullScreenAdActivity.newIntent(getContext(),
                getId()))
    }

    private fun releaseControllers() {
        // Each creative is released before the map is cleared, so no creative is dropped without
        // being released.
        creativeControllers.values.forEach { it.release() }
        creativeControllers.clear()
        // Resetting here makes isClicked false again after dismiss.
        clicked = false
    }

    // Public
    fun getCreativeControllers(): HashMap<String, Creative> = creativeControllers

    // region Callback
    override fun onRequestFailed(error: VARequestError) {
        callback?.onRequestAdFailed(error)
    }

    /**
     * Primary assets come first, so on a duplicate url the primary asset's creative wins.
     */
    override fun onCampaignLoaded(campaign: Campaign) {
        // Prepare Creatives
        val assets = mutableListOf<Campaign.CampaignAssets.AssetSet.Asset>().apply {
            addAll(campaign.assets.primary.assets)
            addAll(campaign.assets.secondary.assets)
        }

        // Releases and drops the controllers of an earlier campaign.
        creativeControllers.values.forEach { it.release() }
        creativeControllers.clear()
        // Create only non existing creatives
        assets.forEach { asset ->
            if (creativeControllers.containsKey(asset.url)) {
                // Skips repeated asset urls so each creative is created and started once.
                return@forEach
            }

            // A null result adds no entry for the url, so a later asset with the same url gets
            // another attempt at creation.
            Creative.create(getContext(),
                    asset,
                    campaign)?.let { creative ->
                creativeControllers[asset.url] = creative
                // The creative is started only after it is stored in the map.
                creative.start()
            }
        }

        // Success is reported even if no creative was created, for example when the campaign has
        // no assets.
        callback?.onRequestAdSuccess()
    }
    //endregion

    // region Interaction
    fun isClicked(): Boolean {
        return clicked
    }

    fun dismiss() {
        // The callback runs before release, while the creatives are still held.
        callback?.onAdDismissed()
        releaseControllers()
    }

    fun markClicked() {
        clicked = true
        callback?.onAdClicked()
    }

    override fun setVoodooAdsCallback(voodooAdsCallback: VoodooAdsCallBack?) {
        callback = voodooAdsCallback
    }

    override fun showAd() {
        // When the ad is not available, showAd does nothing at all: no callback, no tracking and
        // no error.
        if (isAdAvailable()) {
            WarningDisplay.info("io.voodooads.sdk",
                    "[VoodooAds]\u00a0Showing the ad for the placement ${getCampaign()?.adPlacement}",
                    getSdkManager().isTestMode)

            // onAdDisplayed fires before the activity is launched, so it comes before anything is
            // on screen.
            callback?.onAdDisplayed()

            getCampaign()?.let { campaignForImpression ->
                EventTracker.Factory.getOrCreate().track(getContext(),
                        Campaign.TrackingType.AD_IMPRESSION,
                        campaignForImpression,
                        this,
                        "FullScreenAdActivity")
            }
            launchActivity()
        }
    }
    //endregion
}
