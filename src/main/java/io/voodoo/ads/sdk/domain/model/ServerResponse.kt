package io.voodoo.ads.sdk.domain.model

import io.voodoo.ads.sdk.logging.LogLevel

/** The synced SDK configuration; durations are in milliseconds. */
data class ServerResponse(
    val isActive: Boolean,
    val recallTime: Long,
    val assetTtl: Long,
    val engineTimeout: Long,
    val trackerTtlMillis: Long,
    val latestSDKVersion: String,
    val logLevel: LogLevel,
)
