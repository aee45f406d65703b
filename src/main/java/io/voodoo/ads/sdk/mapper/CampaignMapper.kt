package io.voodoo.ads.sdk.mapper

import io.voodoo.ads.sdk.api.response.AdResponse
import io.voodoo.ads.sdk.domain.model.Campaign

/**
 * Converts raw network responses into domain models.
 */
object CampaignMapper {
    /**
     * The domain id is taken from the campaign name and requestId from the campaign id. Publisher
     * and advertiser fields stay null when those blocks are absent.
     */
    fun toCampaign(campaignResponseData: AdResponse.AdData): Campaign =
        campaignResponseData.campaign.let { campaignItem ->
            Campaign(
                id = campaignItem.name,
                requestId = campaignItem.id,
                bid = campaignResponseData.bid,
                type = campaignItem.type,
                adPlacementId = campaignResponseData.placement.id,
                publisherId = campaignResponseData.publisher?.id,
                publisherName = campaignResponseData.publisher?.name,
                advertiserId = campaignResponseData.advertiser?.id,
                transactionId = campaignResponseData.transactionId,
                campaignAssets = ResponseMapper.toPlayback(creative = campaignResponseData.creative),
                trackingEvents = ResponseMapper.toCompanionList(trackingEvents = campaignResponseData.trackingEvents),
                countryCode = campaignResponseData.countryCode,
            )
        }
}
