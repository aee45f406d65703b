/*
 * Persists server-sent sync settings and a device identifier in one private SharedPreferences
 * file, returning built-in defaults for anything not yet saved.
 */
package io.voodoo.ads.sdk.service.core

import android.content.Context
import io.voodoo.ads.sdk.logging.LogLevel
import io.voodoo.ads.sdk.domain.model.ServerResponse
import java.util.UUID

class SettingsStorage(context: Context) {

    companion object {
        private const val ONE_MINUTE = 60000L
        private const val TEN_MINUTE = 10 * ONE_MINUTE
        /**
         * 24 * 6 ten-minute blocks make 1,440 minutes, so ONE_DAY is 86,400,000 ms and TEN_DAY is
         * 864,000,000 ms.
         */
        private const val ONE_DAY = 24 * 6 * TEN_MINUTE
        private const val TEN_DAY = 10 * ONE_DAY

        private const val PREF_PREFIX = "io.voodooads.sdk.setting"
        private const val PREF_PREFIX_S = "$PREF_PREFIX."

        private const val PREFS_APP_CREATED = "${PREF_PREFIX_S}appCreated"
        private const val PREFS_DEVICE_UUID = "io.voodooads.sdk..setting.deviceUuid"
        private const val PREFS_ASSET_TTL = "${PREF_PREFIX_S}assetTTL"
        private const val PREFS_RECALL_TIME = "${PREF_PREFIX_S}recallTime"
        private const val PREFS_LOG_LEVEL = "${PREF_PREFIX_S}logLevel"
        private const val PREFS_ENGINE_TIMEOUT = "${PREF_PREFIX_S}engineTimeout"
        private const val PREFS_TRACKER_TTL = "${PREF_PREFIX_S}trackerTTLMillis"
    }

    private val preferences =
        context.getSharedPreferences(PREF_PREFIX, Context.MODE_PRIVATE)

    val recallTime: Long get() = preferences.getLong(PREFS_RECALL_TIME, TEN_MINUTE)

    /**
     * All values go through one editor, and apply() updates memory at once while writing to disk
     * in the background; after this, isAppCreated reads true.
     */
    fun saveSyncData(syncData: ServerResponse) {
        with(preferences.edit()) {
            putBoolean(PREFS_APP_CREATED, true)
            putLong(PREFS_RECALL_TIME, syncData.recallTime)
            putLong(PREFS_ASSET_TTL, syncData.assetTtl)
            putLong(PREFS_ENGINE_TIMEOUT, syncData.engineTimeout)
            putLong(PREFS_TRACKER_TTL, syncData.trackerTtlMillis)
            putString(PREFS_LOG_LEVEL, syncData.logLevel.levelId)
            apply()
        }
    }

    /**
     * Defaults until the first sync: asset TTL ten days, engine timeout 3000, tracker TTL half a
     * day (43,200,000 ms), and the log level from the id "error".
     */
    val assetTtl get() = preferences.getLong(PREFS_ASSET_TTL, TEN_DAY)

    val engineTimeout get() = preferences.getLong(PREFS_ENGINE_TIMEOUT, 3000)

    val trackerTtlMillis get() = preferences.getLong(PREFS_TRACKER_TTL, ONE_DAY / 2)

    val logLevel get() = LogLevel.fromId(preferences.getString(PREFS_LOG_LEVEL, "error"))

    /**
     * The first call creates a random UUID and stores it, so later calls return that same value.
     */
    fun getDeviceUuid(): String = preferences.getString(PREFS_DEVICE_UUID, null) ?: run {
        val uuid = UUID.randomUUID().toString()
        preferences.edit().putString(PREFS_DEVICE_UUID, uuid).apply()
        uuid
    }

    val isAppCreated get() = preferences.getBoolean(PREFS_APP_CREATED, false)
}
