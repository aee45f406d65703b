package io.voodoo.ads.sdk.service.interfaces

import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.domain.model.VARequestError

internal interface RequestAdCallback {
    fun onCampaignReceived(response: Campaign)
    fun onRequestError(error: VARequestError)
}
