/*
 * Turns a backend creative into playback assets, and backend tracking events into domain events.
 * toPlayback maps the main and end scenes through toPhase. toPhase builds one AssetSet per phase,
 * using toAssets for its list and resolveVideoDuration for its length. Null lists map to empty
 * lists, so none of these mappings returns a null collection.
 */
package io.voodoo.ads.sdk.mapper

import io.voodoo.ads.sdk.api.response.AdResponse
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.domain.model.Campaign.CampaignAssets

/**
 * Converts raw network responses into domain models.
 */
internal object ResponseMapper {

    /**
     * Returns the shorter of the first video asset's declared duration and the scene's guaranteed
     * duration. For example, video 8000 with guaranteed 15000 gives 8000, and video 20000 gives
     * 15000. With no video asset or no declared duration, the guaranteed duration is used. A null
     * scene or null guaranteed duration counts as 0, so the result is then 0 even if the video
     * declares a length.
     */
    private fun resolveVideoDuration(scene: AdResponse.AdData.Creative.Scene?): Int {
        // Only the first asset whose type string equals VIDEO's value is consulted; any later
        // video assets are ignored.
        val videoAsset = scene?.assets?.firstOrNull { asset ->
            asset.type == CampaignAssets.AssetType.VIDEO.value
        }
        val guaranteedDurationMs = scene?.guaranteedDuration ?: 0
        val declaredVideoDurationMs = videoAsset?.duration

        return if (declaredVideoDurationMs != null && declaredVideoDurationMs < guaranteedDurationMs) {
            declaredVideoDurationMs
        } else {
            guaranteedDurationMs
        }
    }

    /**
     * A null scene still yields an AssetSet tagged with the requested phase, with no assets and
     * zero duration. This means toPlayback always fills both primary and secondary.
     */
    private fun AdResponse.AdData.Creative.Scene?.toPhase(
        phase: CampaignAssets.Phase,
    ): CampaignAssets.AssetSet = this?.let {
        CampaignAssets.AssetSet(
            phase = phase,
            assets = it.assets.toAssets(phase = phase),
            videoDurationMs = resolveVideoDuration(scene = this),
        )
    } ?: CampaignAssets.AssetSet(
        phase = phase,
        assets = emptyList(),
        videoDurationMs = 0,
    )

    /**
     * Maps the creative to local playback assets.
     */
    fun toPlayback(creative: AdResponse.AdData.Creative): CampaignAssets = creative.let { response ->
        CampaignAssets(
            creativeId = response.id,
            primary = response.main.toPhase(phase = CampaignAssets.Phase.MAIN),
            secondary = response.end.toPhase(phase = CampaignAssets.Phase.END),
            playbackConfig = response.click.let { click ->
                CampaignAssets.PlaybackConfig(
                    type = CampaignAssets.AssetType.fromValue(click.type),
                    url = click.url,
                )
            },
        )
    }

    /**
     * Maps tracking events from the backend response to domain tracking events.
     */
    fun toTrackingEvents(trackingEvents: List<AdResponse.AdData.TrackingEvent>?): List<Campaign.TrackingEvent> =
        trackingEvents?.map { trackingEvent ->
            Campaign.TrackingEvent(
                event = trackingEvent.event,
                urls = trackingEvent.urls,
            )
        } ?: emptyList()

    /**
     * Maps raw scene assets from the backend response to local media files.
     *
     * @param phase Playback phase where this set of assets applies.
     */
    private fun List<AdResponse.AdData.Creative.Scene.Asset>?.toAssets(phase: CampaignAssets.Phase): List<CampaignAssets.AssetSet.Asset> =
        this?.map { assetResponse ->
            CampaignAssets.AssetSet.Asset(
                name = assetResponse.name,
                position = assetResponse.position,
                type = CampaignAssets.AssetType.fromValue(assetResponse.type),
                url = assetResponse.url,
                phase = phase,
            )
        } ?: emptyList()
}
