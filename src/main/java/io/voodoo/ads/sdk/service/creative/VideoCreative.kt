/*
 * Wraps a campaign's video asset so it plays in a VideoPlayerView. It derives the local names of
 * the video file and its playlist from the last segment of the asset URL.
 */
package io.voodoo.ads.sdk.service.creative

import android.content.Context
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.domain.model.Campaign.CampaignAssets.AssetSet.Asset
import io.voodoo.ads.sdk.service.core.CreativeCacheManager
import io.voodoo.ads.sdk.service.interfaces.CreativeEventsListener
import io.voodoo.ads.sdk.ui.views.creative.CreativeView
import io.voodoo.ads.sdk.ui.views.creative.VideoPlayerView

internal class VideoCreative(
    context: Context,
    asset: Asset,
    campaign: Campaign,
    assetsCacheManager: CreativeCacheManager = CreativeCacheManager.getInstance()
) : Creative(context, asset, campaign, assetsCacheManager) {

    /**
     * The name always ends in .mp4, whatever extension the URL has. For a URL ending in
     * /clip.m3u8, baseFileName gives clip and this returns clip.mp4.
     */
    override fun getFileName() = baseFileName() + ".mp4"
    /**
     * Uses the same base as getFileName, so the two names for one asset differ only in their
     * extension; for that URL this returns clip.m3u8.
     */
    fun getPlaylistName() = baseFileName() + ".m3u8"

    // Asset file name (last URL segment) without its video extension
    private fun baseFileName() = asset.url.substringAfterLast('/')
        .removeSuffix(".mp4")
        .removeSuffix(".m3u8")

    /**
     * isAutoPlay is not used. The player view gets this creative and reports to the given
     * listener.
     */
    override fun createView(context: Context, creativeEventsListener: CreativeEventsListener, isAutoPlay: Boolean): CreativeView {
        return VideoPlayerView(context, this).apply {
            eventListener = creativeEventsListener
        }
    }

}
