package io.voodoo.ads.sdk.service.interfaces

import io.voodoo.ads.sdk.domain.model.AdSessionStore

/**
 * The SDK state the services read.
 */
interface SdkContextHolder {
    val appBundleId: String
    val appName: String
    val appVersion: String
    val appSettings: AdSessionStore
    val publisherId: String
    val isInitialized: Boolean
    val version: String
    val isAppCreated: Boolean
    val isTrackingEnabled: Boolean
    val isAdsDisabled: Boolean
    val isTestMode: Boolean

    /** Active until a sync says otherwise; never reads appSettings before initialize. */
    fun isActive(): Boolean = !isInitialized || appSettings.isSdkEnabled()
}
