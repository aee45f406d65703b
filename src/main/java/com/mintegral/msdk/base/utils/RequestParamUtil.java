package com.mintegral.msdk.base.utils;

import com.mintegral.msdk.base.common.net.RequestParams;

public final class RequestParamUtil {
    private RequestParamUtil() {
    }

    /** Adds one form value; a null value is sent as "". */
    public static void addParam(RequestParams params, String key, String value) {
        // A null params is ignored, so callers need not check it.
        if (params != null) {
            params.add(key, value);
        }
    }
}
