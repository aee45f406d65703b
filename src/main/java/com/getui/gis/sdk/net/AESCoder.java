package com.getui.gis.sdk.net;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCoder {

    /** AES in counter mode with a fixed IV: the same call encrypts and decrypts. */
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        // With NoPadding in CTR mode the output is as long as the input. The key must be 16, 24 or
        // 32 bytes.
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }
}
