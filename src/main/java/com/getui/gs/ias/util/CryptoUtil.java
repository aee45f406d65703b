package com.getui.gs.ias.util;

import com.getui.gis.sdk.net.MD5;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * Key of the config channel; the config server uses the same one.
     */
    private static final String CONFIG_KEY = "gs.ias.config.channel";

    /**
     * RC4 keystream XOR: applying it twice with the same key gives the input back, so it serves
     * both to store and to read.
     */
    public static byte[] crypt(byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("RC4");
            // The key is the UTF-8 bytes of the string; changing CONFIG_KEY makes data stored or
            // sent under the old key unreadable.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "RC4"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Cipher failures become unchecked, so callers get no checked exception to handle.
            throw new IllegalStateException(e);
        }
    }

    /**
     * encrypt and decrypt make the same call, since the keystream XOR is its own inverse.
     */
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
        return MD5.getMessageDigest(text);
    }
}
