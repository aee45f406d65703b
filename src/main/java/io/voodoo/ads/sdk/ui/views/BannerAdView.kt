package io.voodoo.ads.sdk.ui.views

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import io.voodoo.ads.sdk.logging.ErrorType
import io.voodoo.ads.sdk.service.ad.BannerAd
import io.voodoo.ads.sdk.service.core.LogEventReporter
import io.voodoo.ads.sdk.service.interfaces.CreativeEventsListener

/**
 * The banner's view in the host layout; it shows the creative of the banner's campaign.
 */
internal class BannerAdView(context: Context, private val bannerAd: BannerAd) : FrameLayout(context), CreativeEventsListener {

    /** Puts in the creative's view; the ad counts as displayed only when there is one. */
    fun show() {
        removeAllViews()
        val creativeView = bannerAd.getCreativeController()?.createView(context, this, true)
        visibility = VISIBLE
        if (creativeView != null) {
            addView(creativeView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            bannerAd.markDisplayed()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (childCount > 0) {
            removeAllViews()
            bannerAd.markDismissed()
        }
    }

    override fun onCreativeClicked() {
        bannerAd.markClicked()
        bannerAd.getCampaign()?.let { openClickUrl(context, it.assets.playbackConfig.url) }
    }

    override fun onCreativeCompleted() {
        // The banner keeps showing its creative.
    }

    override fun onCreativeError(errorType: ErrorType) {
        LogEventReporter.getOrCreate().logWarning("Banner creative failed", errorType, bannerAd.getCampaign())
    }

    companion object {
        /** Opens the click target in the app that handles it. */
        fun openClickUrl(context: Context, url: String) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
                LogEventReporter.getOrCreate().logError(e, ErrorType.SHOW_VIEW_ERROR)
            }
        }
    }
}
