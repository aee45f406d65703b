package io.voodoo.ads.sdk.domain.model

/**
 * code() is sent as ad_placement; getName() starts the ad id.
 */
enum class PlacementFormat(private val code: String, private val formatName: String) {
    BANNER("banner", "banner"),
    /**
     * The two names differ here: "interstitial" is sent to the server, while "fullscreen" starts
     * the ad id.
     */
    FULL_SCREEN("interstitial", "fullscreen");

    fun code(): String = code
    fun getName(): String = formatName
}
