package com.getui.gs.ias.util;

import android.os.Build;
import android.provider.Settings;

import com.getui.gs.ias.core.AppConfig;

public class DeviceUtils {

    /**
     * Whether the app may show a system overlay window.
     */
    public static boolean canUseSystemAlert() {
        // Before API 23 the overlay permission is granted at install, so the answer is true.
        if (Build.VERSION.SDK_INT >= 23) {
            // Needs AppConfig.context to be set first.
            return Settings.canDrawOverlays(AppConfig.context);
        }
        return true;
    }
}
