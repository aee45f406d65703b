package io.voodoo.ads.sdk.service.params

import android.content.Context
import android.os.Build

import io.voodoo.ads.sdk.request.AdRequestBuilder
import io.voodoo.ads.sdk.request.SyncRequestBuilder
import io.voodoo.ads.sdk.domain.model.AdvertisingInfo
import io.voodoo.ads.sdk.domain.model.PlacementFormat
import io.voodoo.ads.sdk.service.interfaces.SdkContextHolder
import io.voodoo.ads.sdk.service.utils.connectivity
import io.voodoo.ads.sdk.service.utils.deviceType
import io.voodoo.ads.sdk.service.utils.locale
import io.voodoo.ads.sdk.service.utils.orientation

import java.util.Locale

/**
 * Collects device, app and advertising fields into request builders. Every value is read at call
 * time, so orientation, connectivity and locale reflect the moment of the request.
 */
internal object RequestParamsFactory {
    fun createRequestInfo(context: Context, sdkManager: SdkContextHolder,
                          placementFormat: PlacementFormat,
                          placementId: String?,
                          advertisingInfo: AdvertisingInfo): AdRequestBuilder {

        val appsource: String = sdkManager.appBundleId
        // The placement format is sent as its code() form, not as the enum name.
        val adplacement: String = placementFormat.code()
        val placement: String? = placementId
        val platform: String = OS_NAME
        // Locale and connectivity may be null; the builder receives them as they are.
        val acceptlang: Locale? = context.locale()
        val connectivity: String? = context.connectivity()
        // Both builders fill deviceType with the device model and sdkType with the OS API level.
        val deviceType: String = Build.MODEL
        val sdkType: Int = Build.VERSION.SDK_INT
        val sdkVersion: String = sdkManager.getVersion()
        val orientation: String = context.orientation()
        val formatType: String = context.deviceType()
        val devAdvId: String? = advertisingInfo.advertisingId()
        val openIdfa: String? = advertisingInfo.openIDFA()
        // The timestamp field carries the device UUID from the advertising info, not a time value.
        val timestamp: String? = advertisingInfo.deviceUuid()
        val limitatetracking: Boolean = advertisingInfo.isLimitAdTracking()
        val enabletracking: Boolean = sdkManager.isTrackingEnabled()
        // childDirectedTreatment is taken from isAdsDisabled().
        val childDirectedTreatment: Boolean = sdkManager.isAdsDisabled()

        return AdRequestBuilder(
            appsource = appsource,
            adplacement = adplacement,
            placement = placement,
            platform = platform,
            acceptlang = acceptlang,
            connectivity = connectivity,
            deviceType = deviceType,
            sdkType = sdkType,
            sdkVersion = sdkVersion,
            orientation = orientation,
            formatType = formatType,
            devAdvId = devAdvId,
            openIdfa = openIdfa,
            timestamp = timestamp,
            limitatetracking = limitatetracking,
            enabletracking = enabletracking,
            childDirectedTreatment = childDirectedTreatment
        )
    }

    fun createSdkInfo(context: Context, sdkManager: SdkContextHolder): SyncRequestBuilder {
        val appname: String = sdkManager.getAppName()
        val appsource: String = sdkManager.appBundleId
        val ownerid: String = sdkManager.publisherId
        val platform: String = OS_NAME
        val acceptLang: Locale? = context.locale()
        val deviceType: String = Build.MODEL
        val sdkType: Int = Build.VERSION.SDK_INT
        // The sync request sends the SDK version string as sdkVersion.
        val prebidKey: String = sdkManager.getVersion()

        return SyncRequestBuilder(
            appname = appname,
            appsource = appsource,
            ownerid = ownerid,
            platform = platform,
            acceptlang = acceptLang,
            deviceType = deviceType,
            sdkType = sdkType,
            sdkVersion = prebidKey
        )
    }

    /**
     * Shared with TrackingUrlBuilder, which substitutes it for [PLATFORM], so both request and
     * tracking URLs report the same platform name.
     */
    const val OS_NAME: String = "android"
}
