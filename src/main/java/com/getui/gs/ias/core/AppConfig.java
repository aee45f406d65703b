/*
 * Holds static state that is read and written across the SDK: the context and current activity,
 * app identity, server addresses and token, feature switches, upload limits and the current page's
 * timing.
 */
package com.getui.gs.ias.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.getui.gs.ias.response.PageConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide settings and state, one field per value. The server addresses are settings: the
 * host (or a test) sets them before CoreManager.init.
 */
public class AppConfig {

    public static Context context;
    /**
     * Weak, so the activity can still be collected. LoginTokenTask sets it before
     * FloatWindowManager.show reads it, and show returns early while it is null or cleared.
     */
    public static WeakReference<Activity> currentActivity;

    public static String appId;
    public static String appKey;
    /**
     * All identity strings stay null until set. PageEventDao stores a null channelId or
     * versionName as "".
     */
    public static String cid;
    public static String channelId;
    public static String versionName;

    public static String CONFIG_URL;
    public static String UPLOAD_URL;
    public static String exchangeUrl;
    /**
     * Read by LoginTokenTask as the target of the token post; a good reply from it fills
     * accessToken.
     */
    public static String loginUrl;
    public static String accessToken;

    public static final int PAGE_QUERY_LIMIT = 100;
    public static long sessionTimeout = 30000;

    public static boolean sdkEnabled = true;
    public static boolean eventEnabled = true;
    /**
     * Off by default and switched on only by a good login reply in LoginTokenTask.
     */
    public static boolean floatWindowEnabled = false;
    public static boolean alwaysCollectEnable = false;
    public static boolean alwaysHookEnable = true;
    public static boolean pageEventEnable = true;
    public static boolean sdkStatEnable = true;
    public static boolean sdkApplistEnable = true;

    public static int maxRecords = 100;
    public static int uploadBiInterval = 10;
    public static int uploadBiEventLimitedMaxCount = 10;
    public static int uploadBiLimitedMaxCount = 10;
    public static int uploadBiLimitedMaxByte = 5120;
    public static int uploadStratType = 0;
    public static long validActiveMinTime = 1000;
    public static long validActiveMaxTime = 10800000;

    public static long enterTime;
    public static long exitTime;
    public static String pageName;
    public static String fromPage;
    public static String title;
    public static String webviewTitle;
    public static String pageIsExit;
    public static String currentPageSign;

    public static List<PageConfig> configList;
    /**
     * Starts as an empty list, so readers need no null check before the first write.
     */
    public static List<View> viewList = new ArrayList<>();
    /**
     * A string flag, "0" by default.
     */
    public static String isBackgroundStart = "0";

    public static String sid;
    public static String key;
    public static String etype;
    public static long expire;

    public static String dynamicTag;
    public static long dynamicConfigTimestamp;

    public static String isFirstBindDevice;
    public static String isFirstBindDeviceNew;
    public static String baseConfigs;
    public static String imei;
    public static String mac;
    public static String stringConfigA;
    public static String stringConfigB;

    public static long sdkStartTimestamp;
    public static long sdkEndTimestamp;
    public static long uploadEventTimestamp;
    public static long tranDataE2TTimestamp;
    public static long bindInfoTimestamp;

    public static int uploadPeriodMinutes;
    public static int intConfigA;
    public static int intConfigB;
    public static boolean booleanConfig;
}
