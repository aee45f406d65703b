package com.mintegral.msdk.base.common.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters of one request, kept in the order they were added.
 */
public final class RequestParams {
    /**
     * Insertion order is kept; adding a key again keeps its first position but takes the new
     * value.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public RequestParams() {
    }

    /** A null value is sent as an empty string. */
    public void add(String key, String value) {
        // Null keys are ignored.
        if (key == null) {
            return;
        }
        params.put(key, value == null ? "" : value);
    }

    /** The parameters as an application/x-www-form-urlencoded body in UTF-8. */
    public String toFormBody() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The ampersand goes only between pairs, so an empty map gives an empty string.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns a space into "+", as form encoding expects.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
