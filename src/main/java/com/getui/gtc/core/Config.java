/*
 * Static state shared across classes. SdkManager.init sets context, and key is the XOR key that
 * IdCallback passes to Codec.transform for stored rows.
 */
package com.getui.gtc.core;

import android.content.Context;

public class Config {

    public static Context context;

    /**
     * 本地数据库行的变换密钥
     */
    public static byte[] key = {0x47, 0x1d, 0x6e, 0x2a, 0x53, 0x71, 0x0c, 0x39};

    public static String defaultGtcid;

    public static String cachedSysInfo;

    public static boolean enabled;

    public static long cacheTimeA;

    public static long cacheTimeB;

    public static long cacheTimeC;
}
