/*
 * Thin wrapper over android.util.Log with one fixed tag. String.valueOf prints a null message or
 * throwable as "null" instead of throwing.
 */
package com.getui.gs.ias.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "GS-IAS";

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
