package io.voodoo.ads.sdk.service.ad

import android.content.Context
import io.voodoo.ads.sdk.domain.model.PlacementFormat
import io.voodoo.ads.sdk.service.core.SdkManager
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsBannerAd
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsFullScreenAd
import java.util.concurrent.ConcurrentHashMap

/**
 * Creates the ads a host app requests and keeps them by id, so FullScreenAdActivity can find its ad.
 */
object AdFactory {
    private val ads = ConcurrentHashMap<String, BaseAd>()

    /** context should be the Activity that will hold the banner view; extra is the zone id. */
    @JvmStatic
    @JvmOverloads
    fun createBannerAd(context: Context, extra: String? = null): VoodooAdsBannerAd {
        val format = PlacementFormat.BANNER
        return BannerAd(context, BaseAd.createAdId(format, extra), format, extra, SdkManager).also { ads[it.getId()] = it }
    }

    @JvmStatic
    @JvmOverloads
    fun createFullScreenAd(context: Context, extra: String? = null): VoodooAdsFullScreenAd {
        val format = PlacementFormat.FULL_SCREEN
        return FullScreenAd(context, BaseAd.createAdId(format, extra), format, extra, SdkManager).also { ads[it.getId()] = it }
    }

    internal fun find(adId: String): BaseAd? = ads[adId]
}
