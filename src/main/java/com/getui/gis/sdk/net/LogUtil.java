/*
 * Android logging under one tag: plain messages go out at debug level, and throwables go out at
 * error level with their stack trace.
 */
package com.getui.gis.sdk.net;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "GI";

    public static void logMessage(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logThrowable(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logObject(Object o) {
        // Throwables go to error logging so their stack trace is kept; any other object, null
        // included, is logged as its string form.
        if (o instanceof Throwable) {
            logThrowable((Throwable) o);
        } else {
            logMessage(String.valueOf(o));
        }
    }
}
