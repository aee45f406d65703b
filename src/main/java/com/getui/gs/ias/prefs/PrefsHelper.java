/*
 * Stores one long in a private preference file; apply() writes to disk asynchronously.
 */
package com.getui.gs.ias.prefs;

import android.content.Context;

public class PrefsHelper {

    private static final String NAME = "gs_ias";

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
