package com.mintegral.msdk.offerwall.config;

public final class OfferWallConfig {
    /** The last non-empty session id the ad server gave; sent with every later request. */
    public static volatile String sessionId;

    /**
     * A static holder only. Volatile makes a write on one thread visible on the others.
     */
    private OfferWallConfig() {
    }
}
