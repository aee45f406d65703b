/*
 * Null-safe emptiness checks: null and the zero-length string both count as empty.
 */
package com.mintegral.msdk.base.utils;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
