/*
 * Encrypts data with a key rebuilt from headers of the kind RandomKeyEncryptor produces. init
 * indexes the loaded ApiKey pairs by app id. encrypt looks up the secret named by GT_C_K, then
 * hashes the provider id, that secret and the GT_T timestamp string to get the AES key.
 */
package com.getui.gis.sdk.crypto.impl;

import android.text.TextUtils;

import com.getui.gis.sdk.crypto.EncryptorRegistry;
import com.getui.gis.sdk.net.AESCoder;
import com.getui.gis.sdk.net.LogUtil;
import com.getui.gis.sdk.net.MD5;

import java.util.HashMap;
import java.util.Map;

public class SessionEncryptor implements EncryptorRegistry.Encryptor {

    private Map<String, String> keyMap;

    public static SessionEncryptor create() {
        SessionEncryptor result = new SessionEncryptor();
        result.init();

        return result;
    }

    private void init() {
        ApiKey[] apiKeys = ApiKey.loadKeys();
        keyMap = new HashMap<>();
        for(int i = 0; i < apiKeys.length; ++i) {
            ApiKey apiKey = apiKeys[i];

            // If two pairs shared an app id, put would keep only the last secret.
            keyMap.put(apiKey.getAppId(), apiKey.getAppSecret());
        }

    }

    /**
     * Uses the timestamp header text as is, so it must match the decimal text used when the key
     * was first derived.
     */
    private String buildSignature(String timestamp, String appSecret) {
        return MD5.getMessageDigest(getId() + appSecret + timestamp);
    }

    @Override
    public String getId() {
        return "0";
    }

    @Override
    public byte[] encrypt(byte[] data, Map<String, String> headers) {
        // Returns null when headers is null, any of the three headers is empty, the key id is
        // unknown, or encryption throws. GT_C_T is only checked for presence; the digest always
        // uses this encryptor's own id.
        byte[] cipherData = null;

        if(headers != null) {
            String keyType = headers.get("GT_C_T");
            String keyId = headers.get("GT_C_K");
            String timestamp = headers.get("GT_T");

            if (!TextUtils.isEmpty(keyType) && !TextUtils.isEmpty(keyId) && !TextUtils.isEmpty(timestamp)) {

                String appSecret = keyMap.get(keyId);

                if (appSecret != null) {
                    try {
                        String signature = buildSignature(timestamp, appSecret);
                        cipherData = AESCoder.encrypt(data, signature.getBytes());
                    } catch (Throwable t) {
                        LogUtil.logThrowable(t);
                    }
                }
            }
        }

        return cipherData;
    }

}
