/*
 * All three lookups go through read, which needs the SDK context to be set; until it is, every
 * lookup returns null. Keys are built by plain concatenation: app id 123 with unit 456 reads
 * "unit_123_456", and the app setting reads "app_123".
 */
package com.mintegral.msdk.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.base.utils.LogUtil;

import org.json.JSONObject;

/**
 * Reads the app and unit settings stored as JSON in the "setting" preferences. Nothing stored
 * means null, and the callers use the defaults.
 */
public final class SettingManager {
    private static final String PREFS = "setting";
    private static final SettingManager INSTANCE = new SettingManager();

    private SettingManager() {
    }

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public UnitSetting getUnitSetting(String appId, String unitId) {
        JSONObject json = read("unit_" + appId + "_" + unitId);
        return json == null ? null : UnitSetting.parse(unitId, json);
    }

    public AppSetting getAppSetting(String appId) {
        JSONObject json = read("app_" + appId);
        return json == null ? null : AppSetting.parse(json);
    }

    /**
     * A fresh AppSetting with its built-in defaults, never read from storage.
     */
    public AppSetting getDefaultAppSetting() {
        return new AppSetting();
    }

    private static JSONObject read(String key) {
        Context context = SdkController.getInstance().getContext();
        if (context == null) {
            return null;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String value = prefs.getString(key, null);
            // A stored value that is not valid JSON is logged and read as null, the same as
            // nothing stored.
            return value == null ? null : new JSONObject(value);
        } catch (Exception e) {
            LogUtil.error("SettingManager", "bad setting " + key + " " + e.getMessage());
            return null;
        }
    }
}
