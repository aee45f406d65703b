package io.voodoo.ads.sdk.domain.model

/** Why an ad request failed, as reported to VoodooAdsCallBack.onRequestAdFailed. */
enum class VARequestError {
    VA_SDK_DISABLED,
    VA_SDK_UNINITIALIZED,
    VA_NO_ADS,
    VA_REQUEST_ERROR
}
