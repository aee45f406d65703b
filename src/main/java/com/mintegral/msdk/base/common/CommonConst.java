package com.mintegral.msdk.base.common;

/**
 * Constants shared by the sdk. Server addresses are settings: a host app or a test points them
 * at its ad server before loading.
 */
public final class CommonConst {
    /** Where OfferWallAdapter posts its campaign request. Not final, so a run can change it. */
    public static String offerWallUrl = "http://127.0.0.1:8765/offerwall";

    private CommonConst() {
    }
}
