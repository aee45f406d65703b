/*
 * Holds campaign helpers: null-safe flag checks on a CampaignEx, an installed-package lookup
 * through PackageManager, JSON array to text, and fire-and-forget impression pings.
 * reportCampaigns collects the usable impression urls on the caller's thread, then opens them one
 * after another on a single background thread, so the caller never waits on the network.
 */
package com.mintegral.msdk.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mintegral.msdk.base.entity.CampaignEx;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class CommonUtil {
    private CommonUtil() {
    }

    public static String jsonArrayToString(JSONArray array) {
        // A null array becomes an empty string rather than "null".
        return array == null ? "" : array.toString();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // An unknown package throws NameNotFoundException, which is the normal "not installed"
            // answer; any other failure is logged and also read as not installed.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isRetargetOffer(CampaignEx campaign) {
        // Only the value 1 counts as set; any other value, or a null campaign, gives false.
        return campaign != null && campaign.getRetargetOffer() == 1;
    }

    public static boolean canShowInstalled(CampaignEx campaign) {
        return campaign != null && campaign.getShowInstalled() == 1;
    }

    /**
     * Pings the impression url of every campaign once, on one new thread. The request asked for
     * only_impression and ping_mode, so the client reports the impressions itself. Replies and
     * errors are ignored.
     */
    public static void reportCampaigns(List<CampaignEx> campaigns) {
        try {
            if (campaigns == null || campaigns.size() == 0) {
                return;
            }
            final List<String> urls = new ArrayList<String>();
            for (CampaignEx campaign : campaigns) {
                // Null campaigns and empty impression urls are skipped; if none remain, no thread
                // is started.
                if (campaign != null && !TextUtils.isEmpty(campaign.getOnlyImpressionUrl())) {
                    urls.add(campaign.getOnlyImpressionUrl());
                }
            }
            if (urls.size() == 0) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String url : urls) {
                        HttpURLConnection conn = null;
                        try {
                            conn = (HttpURLConnection) new URL(url).openConnection();
                            conn.setConnectTimeout(15000);
                            conn.setReadTimeout(15000);
                            // getResponseCode is what actually sends the GET; the reply body is
                            // never read.
                            LogUtil.debug("CommonUtil", "report " + url + " " + conn.getResponseCode());
                        } catch (Exception e) {
                            // A failed url is logged and the loop goes on, so one bad url does not
                            // stop the rest.
                            LogUtil.error("CommonUtil", "report failed " + url + " " + e.getMessage());
                        } finally {
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
