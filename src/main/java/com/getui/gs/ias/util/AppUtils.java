/*
 * Reads app and device state from system services: whether this process is in the foreground, the
 * Wi-Fi MAC address and the telephony device id. Each returns false or null instead of a value
 * when its service or data is missing, though getImei turns only a SecurityException into null.
 */
package com.getui.gs.ias.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.List;

public class AppUtils {

    /**
     * True when this app's process is reported with foreground importance.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null manager and a null process list both end as false.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Matches by process name against the package name, so only a process named after the
            // package is found.
            if (context.getPackageName().equals(p.processName)) {
                // Returns on the first match. Any importance other than IMPORTANCE_FOREGROUND,
                // such as visible, counts as not in the foreground.
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure, including a null service or null connection info, is logged and gives
            // null.
            return wm.getConnectionInfo().getMacAddress();
        } catch (Throwable e) {
            Logger.error(e);
            return null;
        }
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only a SecurityException, such as one from a missing phone-state permission, becomes
            // null; other exceptions reach the caller.
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
