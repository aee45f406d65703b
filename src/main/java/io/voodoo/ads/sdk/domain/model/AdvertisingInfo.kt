package io.voodoo.ads.sdk.domain.model

/**
 * Advertising id, monthly device-id hash, stored device uuid and limit-ad-tracking flag.
 */
class AdvertisingInfo(private val advertisingId: String,
                      private val openIDFA: String,
                      private val deviceUuid: String,
                      private val isLimitAdTracking: Boolean) {
    /**
     * Plain getters over values fixed at construction; the object never changes.
     */
    fun advertisingId(): String = advertisingId
    fun openIDFA(): String = openIDFA
    fun deviceUuid(): String = deviceUuid
    fun isLimitAdTracking(): Boolean = isLimitAdTracking
}
