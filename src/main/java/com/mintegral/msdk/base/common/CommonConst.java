package com.mintegral.msdk.base.common;

/**
 * Constants shared by the sdk. Server addresses are settings: a host app or a test points them
 * at its ad server before loading.
 */
public final class CommonConst {
    /** Where OfferWallAdapter posts its campaign request; the host sets it before loading. */
    public static String offerWallUrl;

    /**
     * Private, so the class serves only as a holder of static settings.
     */
    private CommonConst() {
    }
}
