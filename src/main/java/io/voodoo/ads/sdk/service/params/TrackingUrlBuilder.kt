package io.voodoo.ads.sdk.service.params

import android.content.Context
import android.os.Build

import io.voodoo.ads.sdk.domain.model.AdvertisingInfo
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.service.core.SdkManager
import io.voodoo.ads.sdk.service.util.SignatureUtils
import io.voodoo.ads.sdk.service.util.getAppName
import io.voodoo.ads.sdk.service.util.connectivity
import io.voodoo.ads.sdk.service.util.locale

import java.util.Date
import java.util.LinkedList

import okhttp3.HttpUrl

internal object TrackingUrlBuilder {
    /**
     * A null or empty value leaves the placeholder in the URL untouched. Brackets in the
     * placeholder are treated as literal text, not as a regex character class.
     */
    private fun replaceLiteral(source: String, placeholder: String, value: String?): String {
        return if (value.isNullOrEmpty()) source else source.replace(placeholder, value)
    }

    /**
     * Key is five pipe-separated fields, e.g. "main|android|pub1|banner|unknown" when the
     * advertiser id is null.
     */
    fun buildCampaignKey(campaign: Campaign): String {
        return StringBuilder()
            .append(campaign.adPlacement)
            .append("|android|")
            .append(campaign.publisherId ?: "unknown")
            .append('|')
            .append(campaign.adPlacement)
            .append('|')
            .append(campaign.advertiserId ?: "unknown")
            .toString()
    }

    fun buildTrackingUrls(context: Context,
                          trackingUrls: Array<String>,
                          campaign: Campaign,
                          trackingType: Campaign.TrackingType,
                          zoneId: String?): Array<String>? {
        // Any exception, including an unparseable URL, makes the whole result null rather than
        // skipping only the bad URL.
        return try {
            val arrayList = LinkedList<String>()
            val advertisingInfo: AdvertisingInfo? = SdkManager.appSettings.getAdvertisingInfo()

            for (url in trackingUrls) {
                var tempString = url
                val vaAssetset = campaign.assets.primary

                // Each placeholder is replaced everywhere it appears. Values are inserted
                // unescaped, so they must already be valid in a URL.
                tempString = replaceLiteral(tempString, "[NAME]", trackingType.value)
                tempString = replaceLiteral(tempString, "[AD_ID]", campaign.assets.creativeId)
                tempString = replaceLiteral(tempString, "[PLACEMENTNAME]", campaign.adPlacement)
                tempString = replaceLiteral(tempString, "[PLACEMENTCODE]", buildCampaignKey(campaign))
                tempString = replaceLiteral(tempString, "[UUID]", if (advertisingInfo != null) advertisingInfo.advertisingId() else null)
                tempString = replaceLiteral(tempString, "[CAMPAIGNCODE]", campaign.campaignCode)
                tempString = replaceLiteral(tempString, "[CONNECTIVITY]", context.connectivity())
                tempString = replaceLiteral(tempString, "[DATA_SOURCE]", "<DATA_SOURCE_ID>")
                // The timestamp is epoch milliseconds, read separately for each URL, so URLs in
                // one batch may differ.
                tempString = replaceLiteral(tempString, "[TIMESTAMP]", Date().getTime().toString())
                tempString = replaceLiteral(tempString, "[DEVICEMODEL]", Build.MODEL)
                tempString = replaceLiteral(tempString, "[DEVICEUUID]", if (advertisingInfo != null) advertisingInfo.deviceUuid() else null)

                // Unlike the other advertising fields, a missing advertising info becomes
                // "unknown" here instead of leaving the placeholder.
                tempString = replaceLiteral(
                    tempString,
                    "[LIMIT_AD_TRACKING]",
                    if (advertisingInfo != null) advertisingInfo.isLimitAdTracking().toString() else "unknown"
                )

                tempString = replaceLiteral(tempString, "[USERLOCALE]", context.locale()?.toString() ?: "unknown")
                tempString = replaceLiteral(tempString, "[DEVICEFINGERP]", if (advertisingInfo != null) advertisingInfo.openIDFA() else null)
                tempString = replaceLiteral(tempString, "[DEVICEVERSION]", Build.VERSION.SDK_INT.toString())
                tempString = replaceLiteral(tempString, "[PLATFORM]", RequestParamsFactory.OS_NAME)
                tempString = replaceLiteral(tempString, "[GAMECODE]", SdkManager.appBundleId)
                tempString = replaceLiteral(tempString, "[TRANSACTIONID]", campaign.transactionId)
                tempString = replaceLiteral(tempString, "[ADVERTISER_ID]", campaign.advertiserId)
                tempString = replaceLiteral(tempString, "[PUBLISHER_ID]", campaign.publisherId)
                tempString = replaceLiteral(tempString, "[ZONEID]", zoneId)
                tempString = replaceLiteral(tempString, "[BID]", campaign.bid)
                tempString = replaceLiteral(tempString, "[COUNTRY]", campaign.countryCode)
                tempString = replaceLiteral(tempString, "[CAMPAIGNNAME]", campaign.id)

                // Only the first asset in the set is used; an empty or null list leaves
                // [ASSETNAME] and [ASSETTYPE] untouched.
                tempString = replaceLiteral(tempString, "[ASSETNAME]", if (vaAssetset.assets.isNullOrEmpty()) null else vaAssetset.assets!!.get(0).name)
                tempString = replaceLiteral(
                    tempString,
                    "[ASSETTYPE]",
                    if (vaAssetset.assets.isNullOrEmpty()) null else vaAssetset.assets!!.get(0).type.value
                )
                tempString = replaceLiteral(tempString, "[APPNAME]", context.getAppName())

                // Signing happens after every other substitution, so the signature covers the
                // final values. The URL is parsed while [SIGNATURE] is still present.
                val signatureUrl: HttpUrl = HttpUrl.get(tempString)
                tempString = replaceLiteral(
                    tempString,
                    "[SIGNATURE]",
                    SignatureUtils.sign(signatureUrl, SdkManager.appBundleId)
                )

                // Output keeps the order of the input array, one entry per input URL.
                arrayList.add(tempString)
            }

            arrayList.toTypedArray()

        } catch (e: Exception) {
            null
        }
    }
}
