package com.mintegral.msdk.offerwall.listener;

/**
 * Handed in by the caller through OfferWallAdapter.setLoadListener; called on the main looper.
 */
public interface OfferWallLoadListener {
    /**
     * Both methods run on the main looper, so they must not block.
     */
    void onLoadSuccess();

    void onLoadFailed(String msg);
}
