package com.mintegral.msdk.base.entity;

/**
 * A campaign whose app was found installed on this device.
 */
public class InstalledApp {
    /**
     * Both fields are set once in the constructor and never change.
     */
    private final long campaignId;
    private final String packageName;

    public InstalledApp(long campaignId, String packageName) {
        this.campaignId = campaignId;
        this.packageName = packageName;
    }

    public long getCampaignId() {
        return campaignId;
    }

    public String getPackageName() {
        return packageName;
    }
}
