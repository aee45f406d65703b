/*
 * Represents one banner ad: when the request flow in BaseAd delivers a campaign, onCampaignLoaded
 * builds and starts a creative from the first primary asset, then reports success. A single
 * BannerAdView is created with the ad and handed out by getBannerView. showAd records an
 * impression for the stored campaign and then shows that view. markClicked, markDisplayed and
 * markDismissed pass interaction events to whatever callback is set at that moment, so a callback
 * set after a request finishes never hears that request's result.
 */
package io.voodoo.ads.sdk.service.ad

import android.content.Context
import android.view.View
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.domain.model.PlacementFormat
import io.voodoo.ads.sdk.domain.model.VARequestError
import io.voodoo.ads.sdk.service.core.EventTracker
import io.voodoo.ads.sdk.service.creative.Creative
import io.voodoo.ads.sdk.service.interfaces.SdkContextHolder
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsBannerAd
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsCallBack
import io.voodoo.ads.sdk.ui.views.BannerAdView

internal class BannerAd(context: Context,
                        adId: String,
                        placementFormat: PlacementFormat,
                        extra: String?,
                        sdkManager: SdkContextHolder)
    : BaseAd(context, adId, placementFormat, extra, sdkManager), VoodooAdsBannerAd {

    /**
     * The view is built in the constructor and holds this ad, so getBannerView returns the same
     * view before, during and after any campaign load.
     */
    private val bannerView: BannerAdView = BannerAdView(context, this)
    //Creative
    private var creativeController: Creative? = null

    // Interaction flags
    private var clicked = false

    // Callbacks
    private var callback: VoodooAdsCallBack? = null

    fun getCreativeController(): Creative? = creativeController

    //region Callbacks
    override fun onRequestFailed(error: VARequestError) {
        // With no callback set, the failure is dropped without any other signal.
        callback?.onRequestAdFailed(error)
    }

    /**
     * Only the first primary asset drives the banner. An empty asset list or a null creative
     * leaves no controller, but success is still reported.
     */
    override fun onCampaignLoaded(campaign: Campaign) {
        // Prepare the BannerView
        creativeController = campaign.assets.primary.assets.firstOrNull()?.let {
            Creative.create(getContext(), it, campaign)
        }?.apply {
            start()
        }

        callback?.onRequestAdSuccess()
    }
    //endregion

    //region Interaction
    fun isClicked(): Boolean {
        return clicked
    }

    fun markClicked() {
        // Nothing in this class resets the flag, so after the first click isClicked stays true,
        // even across later campaigns.
        clicked = true
        callback?.onAdClicked()
    }

    fun markDisplayed() {
        callback?.onAdDisplayed()
    }

    fun markDismissed() {
        callback?.onAdDismissed()
    }

    override fun getBannerView(): View? {
        return bannerView
    }

    override fun setVoodooAdsCallback(voodooAdsCallback: VoodooAdsCallBack?) {
        callback = voodooAdsCallback
    }

    override fun showAd() {
        // If no campaign is stored (none received, or the last request failed and cleared it), no
        // impression is tracked, but the view is still shown.
        getCampaign()?.let { campaignForImpression ->
            EventTracker.Factory.getOrCreate().track(getContext(),
                    Campaign.TrackingType.AD_IMPRESSION,
                    campaignForImpression,
                    this,
                    "BannerAdView")
        }
        bannerView.show()
    }
    //endregion
}
