/*
 * Hashes a string with MD5 and writes the 16 digest bytes as 32 lower-case hex characters.
 */
package com.mintegral.msdk.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class CommonMD5 {
    private CommonMD5() {
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of s, or "" on error. */
    public static String getMD5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.valueOf turns a null input into the text "null", so null is hashed rather
            // than failing.
            byte[] bytes = digest.digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
