package com.mintegral.msdk.setting;

import org.json.JSONObject;

/**
 * Settings of one ad unit: how many ads to ask for (api_rep_num) and how many server entries to
 * look at (tnum).
 */
public class UnitSetting {
    private String unitId;
    /**
     * The defaults are 20 ads requested and 10 entries.
     */
    private int apiRepNum = 20;
    private int tnum = 10;

    /**
     * This is not read from storage; only the unit id is set.
     */
    public static UnitSetting getDefaultUnitSetting(String unitId) {
        UnitSetting setting = new UnitSetting();
        setting.unitId = unitId;
        return setting;
    }

    /** A missing key keeps its default. */
    static UnitSetting parse(String unitId, JSONObject json) {
        UnitSetting setting = getDefaultUnitSetting(unitId);
        // A missing or non-numeric key keeps the default. A numeric string like "5" still parses.
        setting.apiRepNum = json.optInt("api_rep_num", setting.apiRepNum);
        setting.tnum = json.optInt("tnum", setting.tnum);
        return setting;
    }

    public int getApiRepNum() {
        return apiRepNum;
    }

    public int getTnum() {
        return tnum;
    }
}
