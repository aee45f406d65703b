package io.voodoo.ads.sdk.service.interfaces

import android.view.View

/** An ad a host app requests and shows. */
interface VoodooAdsAd {
    fun getId(): String
    fun isAdAvailable(): Boolean
    fun requestAd()
    fun showAd()
    fun setVoodooAdsCallback(voodooAdsCallback: VoodooAdsCallBack?)
}

/** A banner: the host puts getBannerView() in its layout. */
interface VoodooAdsBannerAd : VoodooAdsAd {
    fun getBannerView(): View?
}

/** A full-screen ad, shown in its own activity. */
interface VoodooAdsFullScreenAd : VoodooAdsAd
