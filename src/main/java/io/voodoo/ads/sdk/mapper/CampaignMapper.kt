package io.voodoo.ads.sdk.mapper

import io.voodoo.ads.sdk.api.response.AdResponse
import io.voodoo.ads.sdk.domain.model.Campaign

/**
 * Converts raw network responses into domain models.
 */
object CampaignMapper {
    /**
     * The domain id is taken from the campaign name and campaignCode from the campaign code. Publisher
     * and advertiser fields stay null when those blocks are absent.
     */
    fun toCampaign(campaignResponseData: AdResponse.AdData): Campaign =
        campaignResponseData.campaign.let { campaignItem ->
            Campaign(
                id = campaignItem.name,
                campaignCode = campaignItem.code,
                bid = campaignResponseData.bid,
                adPlacement = campaignResponseData.placement.format,
                publisherId = campaignResponseData.publisher?.id,
                publisherName = campaignResponseData.publisher?.name,
                advertiserId = campaignResponseData.advertiser?.id,
                transactionId = campaignResponseData.transactionId,
                assets = ResponseMapper.toPlayback(creative = campaignResponseData.creative),
                trackingEvents = ResponseMapper.toTrackingEvents(trackingEvents = campaignResponseData.trackingEvents),
                countryCode = campaignResponseData.countryCode,
            )
        }
}
