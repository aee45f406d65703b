/*
 * Shows a short toast through AppConfig.context, which must be set before any call.
 */
package com.getui.gs.ias.util;

import android.widget.Toast;

import com.getui.gs.ias.core.AppConfig;

public class ToastUtils {

    /**
     * Call on the UI thread.
     */
    public static void show(String text) {
        Toast.makeText(AppConfig.context, text, Toast.LENGTH_SHORT).show();
    }
}
