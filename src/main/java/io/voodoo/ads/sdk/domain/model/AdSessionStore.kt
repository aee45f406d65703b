package io.voodoo.ads.sdk.domain.model

import io.voodoo.ads.sdk.service.core.SdkManager
import io.voodoo.ads.sdk.service.core.ServiceLocator
import io.voodoo.ads.sdk.service.core.SettingsStorage

/**
 * The session's synced config and advertising info; the config is also persisted in
 * SettingsStorage, which feeds the intervals, ttls and log level.
 */
class AdSessionStore(private val settings: SettingsStorage = ServiceLocator.getOrCreate().settings) {

    /**
     * Volatile so a response set on a worker thread is seen by readers on other threads.
     */
    @Volatile
    private var serverResponse: ServerResponse? = null

    @Volatile
    private var advertisingInfo: AdvertisingInfo? = null

    /** True for the life of the session. */
    val isAppCreated = true

    fun hasServerResponse(): Boolean = serverResponse != null

    fun setServerResponse(response: ServerResponse) {
        // The in-memory value is set before persisting, so readers see it even if saving throws.
        serverResponse = response
        settings.saveSyncData(response)
    }

    fun getAdvertisingInfo(): AdvertisingInfo? = advertisingInfo

    fun setAdvertisingInfo(info: AdvertisingInfo) {
        advertisingInfo = info
    }

    /**
     * With no synced config this is the running version, so isLatestSdkVersion then returns true.
     */
    val latestSDKVersion: String get() = serverResponse?.latestSDKVersion ?: SdkManager.version

    /** True when this version is at least the latest one, compared number by number. */
    fun isLatestSdkVersion(): Boolean {
        // Each part becomes a number and non-numeric parts count as 0. So "1.10.0" is above "1.9",
        // and "1.2" equals "1.2.0".
        val current = SdkManager.version.split('.').map { it.toIntOrNull() ?: 0 }
        val latest = latestSDKVersion.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(current.size, latest.size)) {
            val c = current.getOrElse(i) { 0 }
            val l = latest.getOrElse(i) { 0 }
            if (c != l) return c > l
        }
        // Equal versions count as the latest.
        return true
    }

    /**
     * With no synced config the SDK counts as enabled.
     */
    fun isSdkEnabled(): Boolean = serverResponse?.isActive ?: true

    fun getSyncInterval(): Long = settings.recallTime

    fun getCacheTtl(): Long = settings.assetTtl

    fun getTrackerExpiration(): Long = settings.trackerTtlMillis

    val logLevel get() = settings.logLevel
}
