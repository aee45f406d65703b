/*
 * Encrypts a payload under a key picked at random from ApiKey.loadKeys and returns the ciphertext
 * with headers that name that key. The AES key is the MD5 digest of the provider id, the chosen
 * secret and the current time in milliseconds. The time and the key's app id travel in the
 * headers, so SessionEncryptor, given those headers, derives the same digest. Use create, since
 * init sets both the Random and the key table.
 */
package com.getui.gis.sdk.crypto.impl;

import com.getui.gis.sdk.crypto.CipherRegistry;
import com.getui.gis.sdk.net.AESCoder;
import com.getui.gis.sdk.net.LogUtil;
import com.getui.gis.sdk.net.MD5;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class RandomKeyEncryptor implements CipherRegistry.CipherProvider {

    private Random random;
    private ApiKey[] keys;

    private RandomKeyEncryptor(){

    }

    public static RandomKeyEncryptor create() {

        RandomKeyEncryptor result = new RandomKeyEncryptor();
        result.init();

        return result;
    }

    /**
     * Picks a uniformly random entry of keys, or returns null when the table is empty. With five
     * keys, nextInt(5) yields an index from 0 to 4.
     */
    private ApiKey pickKey() {
        ApiKey result = null;

        int length = keys.length;

        if(length == 0) {

        }else {
            int index = random.nextInt(length);
            result = keys[index];
        }

        return result;
    }

    private void init() {
        // Seeded from the clock, so two instances created in the same millisecond pick the same
        // sequence of keys.
        random = new Random(System.currentTimeMillis());

        keys = ApiKey.loadKeys();
    }

    /**
     * Hashes the id, the secret and the decimal timestamp joined as text. With id "0" and time
     * 1000, the input is "0" + secret + "1000".
     */
    private String buildSignature(long timestamp, String appSecret) {
        return MD5.getMessageDigest(getId() + appSecret + timestamp);
    }

    @Override
    public EncryptedPayload encrypt(byte[] data) {
        // Stays null, and is returned as null, when data is null, no key is available, encryption
        // throws, or building the headers throws. Those exceptions are logged and not rethrown.
        EncryptedPayload result = null;

        if(data != null) {
            ApiKey apiKey = pickKey();
            if (apiKey != null) {

                // The same time value feeds both the signature and the GT_T header. Reading the
                // clock twice could make them differ.
                long time = System.currentTimeMillis();

                byte[] cipherData = null;
                try {
                    String signature = buildSignature(time, apiKey.getAppSecret());
                    cipherData = AESCoder.encrypt(data, signature.getBytes());
                } catch (Throwable t) {
                    LogUtil.logThrowable(t);
                }

                if (cipherData != null) {
                    Map<String, String> headers = null;
                    try {
                        // TreeMap keeps the headers sorted by name.
                        headers = new TreeMap<>();
                        headers.put("GT_C_T", getId());
                        headers.put("GT_C_K", apiKey.getAppId());
                        headers.put("GT_T", String.valueOf(time));
                    } catch (Throwable t) {
                        LogUtil.logThrowable(t);
                    }


                    if (headers != null) {
                        result = new EncryptedPayload(headers, cipherData);
                    }
                }
            }
        }

        return result;
    }

    @Override
    public String getId() {
        return "0";
    }

}
