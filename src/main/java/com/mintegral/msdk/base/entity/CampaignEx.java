/*
 * Value object built only through parse, which copies eight fields from one campaign JSON object.
 * Fields are set only in parse, and the getters expose them unchanged.
 */
package com.mintegral.msdk.base.entity;

import org.json.JSONObject;

/**
 * One offer wall campaign as the ad server sends it. Missing keys read as "" or 0.
 */
public class CampaignEx {
    private long id;
    private String packageName;
    private String htmlUrl;
    private int offerType;
    private String videoUrlEncode;
    private int retargetOffer;
    private int showInstalled;
    private String onlyImpressionUrl;

    /**
     * Null input gives null; any other object gives a campaign.
     */
    public static CampaignEx parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        CampaignEx campaign = new CampaignEx();
        // optLong accepts a number or a numeric string, so 42 and "42" both give 42; a missing or
        // non-numeric value gives 0.
        campaign.id = json.optLong("id");
        // optString gives "" for a missing key, but "null" for an explicit JSON null.
        campaign.packageName = json.optString("package_name");
        campaign.htmlUrl = json.optString("html_url");
        // optInt truncates, so 2.7 reads as 2; the same holds for the other int fields.
        campaign.offerType = json.optInt("offer_type");
        // The video url stays encoded as given; it is only checked for emptiness.
        campaign.videoUrlEncode = json.optString("video_url");
        campaign.retargetOffer = json.optInt("retarget_offer");
        campaign.showInstalled = json.optInt("show_installed");
        campaign.onlyImpressionUrl = json.optString("only_impression_url");
        return campaign;
    }

    public long getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public int getOfferType() {
        return offerType;
    }

    public String getVideoUrlEncode() {
        return videoUrlEncode;
    }

    public int getRetargetOffer() {
        return retargetOffer;
    }

    public int getShowInstalled() {
        return showInstalled;
    }

    public String getOnlyImpressionUrl() {
        return onlyImpressionUrl;
    }
}
