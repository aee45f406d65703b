/*
 * Builds a CampaignUnit from the ad server's JSON reply. parse takes the session id and turns each
 * element of the "ads" array into a CampaignEx, dropping the entries CampaignEx.parse returns null
 * for. A null JSON object gives an empty unit whose session id is null.
 */
package com.mintegral.msdk.base.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad server's answer to one request: a session id and the campaigns.
 */
public class CampaignUnit {
    private String sessionId;
    private final ArrayList<CampaignEx> ads = new ArrayList<CampaignEx>();

    public static CampaignUnit parse(JSONObject json) {
        CampaignUnit unit = new CampaignUnit();
        if (json == null) {
            return unit;
        }
        // A missing key gives an empty string, not null.
        unit.sessionId = json.optString("session_id");
        JSONArray array = json.optJSONArray("ads");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                CampaignEx campaign = CampaignEx.parse(array.optJSONObject(i));
                if (campaign != null) {
                    unit.ads.add(campaign);
                }
            }
        }
        return unit;
    }

    public String getSessionId() {
        return sessionId;
    }

    public ArrayList<CampaignEx> getAds() {
        return ads;
    }
}
