package com.mintegral.msdk.mtgjscommon.listener;

/**
 * Handed in by the caller of OfferWallAdapter.load; called on the main looper.
 */
public interface CampaignLoadListener {
    /**
     * Both methods run on the main looper, so they must not block.
     */
    void onLoadCompaginSuccess();

    void onLoadCompaginFailed(String msg);
}
