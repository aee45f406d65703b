package io.voodoo.ads.sdk.domain.model

/**
 * A campaign returned by an ad request, as built by CampaignMapper.
 */
data class Campaign(
    val id: String?,
    val campaignCode: String,
    val bid: String?,
    val adPlacement: String,
    val publisherId: String?,
    val publisherName: String?,
    val advertiserId: String?,
    val transactionId: String,
    val assets: CampaignAssets,
    val trackingEvents: List<TrackingEvent>,
    val countryCode: String?,
) {
    /** A campaign with nothing in its main scene can't be shown. */
    fun isActive(): Boolean = assets.primary.assets.isNotEmpty()

    /** The urls of every event of this type, or null when there are none. */
    fun getTrackingUrls(type: TrackingType): Array<String>? =
        trackingEvents.filter { it.event == type.value }.flatMap { it.urls }
            .takeIf { it.isNotEmpty() }?.toTypedArray()

    /**
     * Events match on value, the name on the wire, not on the enum name.
     */
    enum class TrackingType(val value: String) {
        AD_IMPRESSION("impression")
    }

    /**
     * One event may list several urls. getTrackingUrls joins them all into one array, or returns
     * null when there are none.
     */
    data class TrackingEvent(val event: String, val urls: List<String>)

    data class CampaignAssets(
        val creativeId: String,
        val primary: AssetSet,
        val secondary: AssetSet,
        val playbackConfig: PlaybackConfig,
    ) {
        enum class Phase { MAIN, END }

        enum class AssetType(val value: String) {
            VIDEO("video"), IMAGE("image"), UNKNOWN("unknown");

            companion object {
                /**
                 * A null or unrecognized value maps to UNKNOWN instead of failing.
                 */
                fun fromValue(value: String?): AssetType = values().firstOrNull { it.value == value } ?: UNKNOWN
            }
        }

        /** The click target. */
        data class PlaybackConfig(val type: AssetType, val url: String)

        data class AssetSet(val phase: Phase, val assets: List<Asset>, val videoDurationMs: Int) {
            data class Asset(val name: String?, val position: Int, val type: AssetType, val url: String, val phase: Phase)
        }
    }
}
