/*
 * Links a campaign asset to a StaticView. The creative passes itself to each view it builds and
 * holds nothing of its own that needs freeing.
 */
package io.voodoo.ads.sdk.service.creative

import android.content.Context
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.domain.model.Campaign.CampaignAssets.AssetSet.Asset
import io.voodoo.ads.sdk.service.core.CreativeCacheManager
import io.voodoo.ads.sdk.service.interfaces.CreativeEventsListener
import io.voodoo.ads.sdk.ui.views.creative.CreativeView
import io.voodoo.ads.sdk.ui.views.creative.StaticView

internal class StaticCreative(
    context: Context,
    asset: Asset,
    campaign: Campaign,
    assetsCacheManager: CreativeCacheManager = CreativeCacheManager.getInstance()
) : Creative(context, asset, campaign, assetsCacheManager) {

    /**
     * isAutoPlay is not used. The new view gets the listener before it is returned.
     */
    override fun createView(context: Context, creativeEventsListener: CreativeEventsListener, isAutoPlay: Boolean): CreativeView {
        return StaticView(context, this).apply {
            eventListener = creativeEventsListener
        }
    }

    /**
     * Nothing is freed here because the class keeps no state of its own.
     */
    override fun release() {
        // do nothing
    }
}
