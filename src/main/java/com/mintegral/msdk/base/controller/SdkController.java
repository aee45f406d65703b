package com.mintegral.msdk.base.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.mintegral.msdk.base.entity.InstalledApp;
import com.mintegral.msdk.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the app's id, key and context, and the campaigns found installed on this device. The
 * host app calls init once before creating an OfferWallAdapter.
 */
public final class SdkController {
    private static final String PREFS = "sdk_controller";
    private static final String KEY_INSTALLED = "installed_apps";

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final SdkController INSTANCE = new SdkController();
    /**
     * Static and volatile so readers on any thread see the list set by the latest init.
     */
    private static volatile List<InstalledApp> installedApps;

    private volatile Context context;
    private volatile String appId;
    private volatile String appKey;

    private SdkController() {
    }

    public static SdkController getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context, the app id and key, and loads the stored installed list. */
    public void init(Context context, String appId, String appKey) {
        // Only the application context is kept, so no Activity is held; a null context leaves the
        // list empty.
        this.context = context == null ? null : context.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
        // A copy-on-write list, so callers can add while another thread iterates.
        List<InstalledApp> list = new CopyOnWriteArrayList<InstalledApp>();
        if (this.context != null) {
            try {
                String stored = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                        .getString(KEY_INSTALLED, null);
                if (stored != null) {
                    JSONArray array = new JSONArray(stored);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // A missing id reads as 0 and a missing package name as "".
                        list.add(new InstalledApp(item.optLong("id"), item.optString("package_name")));
                    }
                }
            } catch (Exception e) {
                LogUtil.error("SdkController", "bad installed list " + e.getMessage());
            }
        }
        // Published only when complete; a second init replaces the list and drops unsaved adds.
        installedApps = list;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /** The campaign ids of the installed apps; empty before init. */
    public List<Long> getInstallIds() {
        List<Long> ids = new ArrayList<Long>();
        // A local copy, so a concurrent init can't swap the list mid-loop.
        List<InstalledApp> list = installedApps;
        if (list != null) {
            for (InstalledApp app : list) {
                ids.add(app.getCampaignId());
            }
        }
        return ids;
    }

    /** The shared installed list, which callers add to; null before init. */
    public static List<InstalledApp> getInstalledApps() {
        // The stored object itself, not a copy; adds to it persist only after updateInstalledApps.
        return installedApps;
    }

    /** Writes the installed list back to the preferences. */
    public void updateInstalledApps() {
        Context cxt = context;
        List<InstalledApp> list = installedApps;
        // Before init nothing is written.
        if (cxt == null || list == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (InstalledApp app : list) {
                JSONObject item = new JSONObject();
                item.put("id", app.getCampaignId());
                item.put("package_name", app.getPackageName());
                array.put(item);
            }
            SharedPreferences prefs = cxt.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // apply writes asynchronously.
            prefs.edit().putString(KEY_INSTALLED, array.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
