/*
 * Wraps the private "gtc_prefs" file. Each getInstance call builds a new wrapper, but the platform
 * returns the same SharedPreferences object for a given file name.
 */
package com.getui.gtc.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences("gtc_prefs", Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }

    public String getString(String key) {
        // Null when the key is absent.
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply() writes asynchronously.
        prefs.edit().putString(key, value).apply();
    }
}
