package io.voodoo.ads.sdk.service.interfaces

import io.voodoo.ads.sdk.domain.model.VARequestError

/** Implemented by the host app to follow an ad. */
interface VoodooAdsCallBack {
    fun onRequestAdSuccess()
    fun onRequestAdFailed(error: VARequestError)
    fun onAdDisplayed()
    fun onAdClicked()
    fun onAdDismissed()
}
