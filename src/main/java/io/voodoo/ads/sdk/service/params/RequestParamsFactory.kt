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

import java.util.Locale

/**
 * Collects device, app and advertising fields into request builders. Every value is read at call
 * time, so orientation, connectivity and locale reflect the moment of the request.
 */
internal object RequestParamsFactory {
    fun createRequestInfo(context: Context, sdkManager: SdkContextHolder,
                          placementFormat: PlacementFormat,
                          placementId: String?,
                          advertisingInfo: AdvertisingInfo): UrlRequestAdParametersBuilder {

        val appsource: String = sdkManager.appBundleId
        // The placement format is sent as its code() form, not as the enum name.
        val adplacement: String = placementFormat.code()
        val placement: String? = placementId
        val platform: String = OS_NAME
        // Locale and connectivity may be null; the builder receives them as they are.
        val acceptlang: Locale? = context.locale()
        val connectivity: String = context.connectivity()
        // Both builders fill deviceType with the device model and sdkType with the OS API level.
        val deviceType: String = Build.MODEL
        val sdkType: Int = Build.VERSION.SDK_INT
        val sdkVersion: String = sdkManager.version
        val orientation: String = context.orientation()
        val formatType: String = context.deviceType()
        val devAdvId: String = advertisingInfo.advertisingId()
        val openIdfa: String = advertisingInfo.openIDFA()
        // The timestamp field carries the device UUID from the advertising info, not a time value.
        val timestamp: String = advertisingInfo.deviceUuid()
        val limitatetracking: Boolean = advertisingInfo.isLimitAdTracking()
        val enabletracking: Boolean = sdkManager.isTrackingEnabled
        // childDirectedTreatment is taken from isAdsDisabled().
        val childDirectedTreatment: Boolean = sdkManager.isAdsDisabled

        return UrlRequestAdParametersBuilder(
            sourceId = appsource,
            adPlacement = adplacement,
            zoneId = placement,
            platform = platform,
            locale = acceptlang,
            connectivity = connectivity,
            deviceModel = deviceType,
            osVersion = sdkType,
            sdkVersion = sdkVersion,
            orientation = orientation,
            deviceType = formatType,
            advertisingId = devAdvId,
            openIDFA = openIdfa,
            deviceUuid = timestamp,
            isLimitAdTracking = limitatetracking,
            gdprApplicable = enabletracking,
            consent = childDirectedTreatment
        )
    }

    fun createSdkInfo(context: Context, sdkManager: SdkContextHolder): UrlSyncParametersBuilder {
        val appname: String = sdkManager.appName
        val appsource: String = sdkManager.appBundleId
        val ownerid: String = sdkManager.publisherId
        val platform: String = OS_NAME
        val acceptLang: Locale? = context.locale()
        val deviceType: String = Build.MODEL
        val sdkType: Int = Build.VERSION.SDK_INT
        // The sync request sends the SDK version string as sdkVersion.
        val prebidKey: String = sdkManager.version

        return UrlSyncParametersBuilder(
            appName = appname,
            sourceId = appsource,
            publisherId = ownerid,
            platform = platform,
            locale = acceptLang,
            deviceModel = deviceType,
            osVersion = sdkType,
            sdkVersion = prebidKey
        )
    }

    /**
     * Shared with TrackingUrlBuilder, which substitutes it for [PLATFORM], so both request and
     * tracking URLs report the same platform name.
     */
    const val OS_NAME: String = "android"
}
