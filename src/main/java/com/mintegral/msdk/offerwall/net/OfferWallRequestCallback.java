package com.mintegral.msdk.offerwall.net;

import com.mintegral.msdk.base.entity.CampaignUnit;

/**
 * Result of an OfferWallRequest, delivered on the main looper.
 */
public interface OfferWallRequestCallback {
    void onLoadSuccess(CampaignUnit campaignUnit);

    /**
     * errorCode is the HTTP status, or -1 when no status was received.
     */
    void onLoadFailed(int errorCode, String msg);
}
