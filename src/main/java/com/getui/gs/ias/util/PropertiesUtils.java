/*
 * Static helpers for three things: the status bar height taken from system resources, the hashed
 * key of the current page, and a key=value text dump of a Properties object.
 */
package com.getui.gs.ias.util;

import android.content.res.Resources;

import com.getui.gs.ias.core.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PropertiesUtils {

    /**
     * Read from the system resources, since no context may be set yet.
     */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the dimension was not found, so the height falls back to 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Keys of the current page, as configs name pages.
     */
    public static List<String> getPageKeys() {
        List<String> keys = new ArrayList<String>();
        // The list always holds exactly one entry: the MD5 of AppConfig.currentPageSign.
        keys.add(hashPage(AppConfig.currentPageSign));
        return keys;
    }

    public static String hashPage(String pageSign) {
        // String.valueOf turns a null sign into "null", so it still hashes instead of throwing.
        return CryptoUtil.md5(String.valueOf(pageSign));
    }

    public static String serialize(Properties properties) {
        StringBuilder sb = new StringBuilder();
        // Entries come out in hash table order, not key or insertion order. Each becomes one
        // unescaped key=value line ending in a newline.
        for (Map.Entry<Object, Object> e : properties.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        return sb.toString();
    }
}
