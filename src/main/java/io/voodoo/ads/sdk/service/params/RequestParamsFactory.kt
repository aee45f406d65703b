/*
 * Gathers app, device and advertising values into the two parameter builders used for remote
 * calls: one for an ad request on a placement and one for the sync call. Locale, connectivity,
 * orientation and device type come from the given Context on each call. Device model and OS level
 * come from Build. App identity and flags come from the SdkContextHolder.
 */
package io.voodoo.ads.sdk.service.params

import android.content.Context
import android.os.Build

import io.voodoo.ads.sdk.data.remote.request.UrlRequestAdParametersBuilder
import io.voodoo.ads.sdk.data.remote.request.UrlSyncParametersBuilder
import io.voodoo.ads.sdk.domain.model.AdvertisingInfo
import io.voodoo.ads.sdk.domain.model.PlacementFormat
import io.voodoo.ads.sdk.service.interfaces.SdkContextHolder
import io.voodoo.ads.sdk.service.util.connectivity
import io.voodoo.ads.sdk.service.util.deviceType
import io.voodoo.ads.sdk.service.util.locale
import io.voodoo.ads.sdk.service.util.orientation

internal object RequestParamsFactory {
    /**
     * The caller supplies the AdvertisingInfo, so this method does no lookup of its own. A null
     * placementId is passed through unchanged as zoneId. The placement is sent as the format's
     * code(), not its name.
     */
    fun createRequestInfo(context: Context, sdkManager: SdkContextHolder,
                          placementFormat: PlacementFormat,
                          placementId: String?,
                          advertisingInfo: AdvertisingInfo): UrlRequestAdParametersBuilder {

        return UrlRequestAdParametersBuilder(
            sourceId = sdkManager.appBundleId,
            adPlacement = placementFormat.code(),
            zoneId = placementId,
            platform = OS_NAME,
            locale = context.locale(),
            connectivity = context.connectivity(),
            deviceModel = Build.MODEL,
            osVersion = Build.VERSION.SDK_INT,
            sdkVersion = sdkManager.version,
            orientation = context.orientation(),
            deviceType = context.deviceType(),
            advertisingId = advertisingInfo.advertisingId(),
            openIDFA = advertisingInfo.openIDFA(),
            deviceUuid = advertisingInfo.deviceUuid(),
            isLimitAdTracking = advertisingInfo.isLimitAdTracking(),
            gdprApplicable = sdkManager.isTrackingEnabled,
            consent = sdkManager.isAdsDisabled
        )
    }

    /**
     * The sync parameters carry only app identity and basic device data. They carry no placement,
     * connectivity or advertising fields, so the call needs no prior AdvertisingInfo lookup.
     */
    fun createSdkInfo(context: Context, sdkManager: SdkContextHolder): UrlSyncParametersBuilder {
        return UrlSyncParametersBuilder(
            appName = sdkManager.appName,
            sourceId = sdkManager.appBundleId,
            publisherId = sdkManager.publisherId,
            platform = OS_NAME,
            locale = context.locale(),
            deviceModel = Build.MODEL,
            osVersion = Build.VERSION.SDK_INT,
            sdkVersion = sdkManager.version
        )
    }

    /**
     * TrackingUrlBuilder also uses this for its [PLATFORM] placeholder, so ad requests, sync calls
     * and tracking URLs all report the same platform string.
     */
    const val OS_NAME: String = "android"
}
