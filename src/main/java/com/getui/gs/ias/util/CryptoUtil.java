package com.getui.gs.ias.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CryptoUtil {

    /**
     * Key of the config channel; the config server uses the same one.
     */
    private static final String CONFIG_KEY = "gs.ias.config.channel";

    /**
     * RC4 keystream XOR, written out so JVM and Android give the same bytes. Applying it twice
     * with the same key gives the input back, so it serves both to store and to read.
     */
    public static byte[] crypt(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    public static byte[] encrypt(byte[] data) {
        return crypt(data, CONFIG_KEY);
    }

    public static byte[] decrypt(byte[] data) {
        return crypt(data, CONFIG_KEY);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes; null if the digest fails.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            Logger.error(e);
            return null;
        }
    }
}
