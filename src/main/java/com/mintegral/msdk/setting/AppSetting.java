package com.mintegral.msdk.setting;

import org.json.JSONObject;

/**
 * Settings of the app: how long cached campaigns stay valid, in seconds.
 */
public class AppSetting {
    private long campaignTimeout = 3600;

    /**
     * json must not be null; SettingManager passes only parsed, non-null objects.
     */
    static AppSetting parse(JSONObject json) {
        AppSetting setting = new AppSetting();
        // A missing or non-numeric campaign_timeout keeps 3600 seconds, one hour.
        setting.campaignTimeout = json.optLong("campaign_timeout", setting.campaignTimeout);
        return setting;
    }

    public long getCampaignTimeout() {
        return campaignTimeout;
    }
}
