/*
 * Builds five fixed id/secret pairs from one embedded string and wraps each pair as an ApiKey
 * whose two parts must be non-empty. loadKeys reads the string as bytes and gathers each pair's
 * bytes from scattered positions. Every caller of loadKeys therefore gets the same keys in the
 * same order.
 */
package com.getui.gis.sdk.crypto.impl;

import android.text.TextUtils;

public class ApiKey {
    private String appId;// 16byte
    private String appSecret;// 32byte

    /**
     * Throws NullPointerException when either part is null or empty, so every ApiKey holds two
     * non-empty strings.
     */
    public ApiKey(String appId, String appSecret) {
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            throw new NullPointerException();
        }

        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * Treats the bytes as 48-byte blocks: key i takes its 16-byte id from block i and its 32-byte
     * secret from block 4 - i. For i = 0, appId[0] is data[16] and appId[1] is data[1], while
     * appSecret[0] is data[192] and appSecret[1] is data[209].
     */
    public static ApiKey[] loadKeys() {
        ApiKey[] result = new ApiKey[5];

        String rawData = "DvKxdmUwvK7QHs7tkaHYWTwa9UimDPLzI9dbjQRbLpNq1k30XBdF1ohdEVPSUZeQ" +
                "3e9tGuXyJdZZ4vdufzY8Yzey2grrOXxCBeBlcilCrVQdbl3kC4XU1jCu3bC8eNUgG9FTqDb7" +
                "3HzKiMZLXJobQdYj0JB1XZNlsO2NrccNHYdWcUYwOYvz5yyjsPR813aDVWC69jfr7oMlIr8q" +
                "iz4lRhoxbAPqEKYwERbU4vAEO2QjPDqF";
        byte[] data = rawData.getBytes();

        for(int i = 0; i < 5; ++i) {
            byte[] appId = new byte[16];
            byte[] appSecret = new byte[32];

            for (int j = 0; j < 32; ++j) {
                if (j < 16) {// appId
                    if (j % 2 == 0) {
                        appId[j] = data[i * 48 + 16 + j * 2];
                    } else {
                        appId[j] = data[i * 48 + j];
                    }
                }

                // appSecret
                if (j % 4 == 0) {
                    appSecret[j] = data[(5 - i - 1) * 48 + j / 2];
                } else {
                    appSecret[j] = data[(5 - i - 1) * 48 + 16 + j];
                }
            }

            result[i] = new ApiKey(new String(appId), new String(appSecret));
        }

        return result;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
