/*
 * Converts the sync configuration payload into a ServerResponse. It turns second-based durations
 * into milliseconds and raises each one to a minimum. toMillis runs before the floor, so a missing
 * or non-positive value becomes 0 and then takes the floor.
 */
package io.voodoo.ads.sdk.mapper

import io.voodoo.ads.sdk.logging.LogLevel
import io.voodoo.ads.sdk.api.response.ConfigResponse
import io.voodoo.ads.sdk.domain.model.ServerResponse
import io.voodoo.ads.sdk.service.core.SdkManager

/**
 * Transforms an API payload into SDK domain objects.
 */
object SyncMapper {
    // Seconds to milliseconds; missing or non-positive values become 0.
    private fun Long?.toMillis(): Long = this?.takeIf { it > 0L }?.let { it * 1000L } ?: 0L

    /**
     * The floors are 600000 ms for recall, 864000000 ms for asset TTL, 3000 ms for engine timeout
     * and 43200000 ms for tracker TTL. For example, recallTime 300 becomes 300000 ms and is raised
     * to 600000.
     */
    fun toSyncConfig(syncResponseData: ConfigResponse.ConfigData): ServerResponse = with(syncResponseData) {
        // A null latestSDKVersion falls back to the running SDK's own version, and a null logLevel
        // gives LogLevel.NONE.
        ServerResponse(
            isActive = isActive,
            recallTime = recallTime.toMillis().coerceAtLeast(
                minimumValue = 600000L
            ),
            assetTtl = assetTTL.toMillis().coerceAtLeast(
                minimumValue = 864000000L
            ),
            engineTimeout = engineTimeout.toMillis().coerceAtLeast(
                minimumValue = 3000L
            ),
            trackerTtlMillis = trackerTTL.toMillis().coerceAtLeast(
                minimumValue = 43200000L
            ),
            latestSDKVersion = latestSDKVersion ?: SdkManager.version,
            logLevel = logLevel?.let(LogLevel::fromId) ?: LogLevel.NONE,
        )
    }
}
