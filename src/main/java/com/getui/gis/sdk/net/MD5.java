/*
 * Computes the hex MD5 of a string's UTF-8 bytes as 32 lowercase characters, or returns null after
 * logging when hashing fails, which includes null input.
 */
package com.getui.gis.sdk.net;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {

    public static String getMessageDigest(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned before formatting, so -1 becomes "ff"
                // and 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.logThrowable(e);
            return null;
        }
    }
}
