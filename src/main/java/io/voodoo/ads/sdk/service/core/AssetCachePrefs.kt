/*
 * Keeps Long timestamps per key in a private SharedPreferences file. A missing key reads as 0, and
 * every write or removal goes through apply(), so it is written asynchronously.
 */
package io.voodoo.ads.sdk.service.core

import android.content.Context

class AssetCachePrefs(context: Context) {

    private val prefs = context.getSharedPreferences(
        "io.voodooads.sdk.assetsCache",
        Context.MODE_PRIVATE
    )

    fun getTimestamp(key: String): Long {
        return prefs.getLong(key, 0)
    }

    fun setTimestamp(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun removeTimestamp(key: String) {
        prefs.edit().remove(key).apply()
    }
}
