/*
 * Turns tracking URL templates into concrete URLs. It replaces bracketed placeholder tokens with
 * campaign, device, advertising and app values, then signs each result. buildTrackingUrls runs
 * every template through the same fixed chain of replaceLiteral calls, and buildCampaignKey
 * supplies the [PLACEMENTCODE] value. Advertising info is read once per call from
 * SdkManager.appSettings and shared by all templates in that call. An exception on any template
 * discards every result and the method returns null.
 */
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
     * A null or empty value leaves the placeholder token in the URL rather than removing it.
     * Otherwise every occurrence is replaced as literal text, not as a regex.
     */
    private fun replaceLiteral(source: String, placeholder: String, value: String?): String {
        return if (value.isNullOrEmpty()) source else source.replace(placeholder, value)
    }

    /**
     * The key joins the fields with '|' and repeats adPlacement in two positions. A missing id
     * becomes "unknown". For example, adPlacement "banner", publisherId null and advertiserId "a1"
     * give "banner|android|unknown|banner|a1".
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
        return try {
            // Output order matches input order, one URL per template.
            val builtUrls = LinkedList<String>()
            // This may be null. In that case [UUID], [DEVICEUUID] and [DEVICEFINGERP] stay
            // unreplaced and [LIMIT_AD_TRACKING] becomes "unknown".
            val advertisingInfo: AdvertisingInfo? = SdkManager.appSettings.getAdvertisingInfo()

            for (url in trackingUrls) {
                var filledUrl = url
                val primary = campaign.assets.primary

                // Replacements run in this fixed order. A value inserted early that happens to
                // contain a later token would itself be replaced by the later step.
                filledUrl = replaceLiteral(filledUrl, "[NAME]", trackingType.value)
                filledUrl = replaceLiteral(filledUrl, "[AD_ID]", campaign.assets.creativeId)
                filledUrl = replaceLiteral(filledUrl, "[PLACEMENTNAME]", campaign.adPlacement)
                filledUrl = replaceLiteral(filledUrl, "[PLACEMENTCODE]", buildCampaignKey(campaign))
                filledUrl = replaceLiteral(filledUrl, "[UUID]", if (advertisingInfo != null) advertisingInfo.advertisingId() else null)
                filledUrl = replaceLiteral(filledUrl, "[CAMPAIGNCODE]", campaign.campaignCode)
                filledUrl = replaceLiteral(filledUrl, "[CONNECTIVITY]", context.connectivity())
                filledUrl = replaceLiteral(filledUrl, "[DATA_SOURCE]", "<DATA_SOURCE_ID>")
                // The current time in epoch milliseconds is taken per template, so URLs built in
                // one call can carry different timestamps.
                filledUrl = replaceLiteral(filledUrl, "[TIMESTAMP]", Date().getTime().toString())
                filledUrl = replaceLiteral(filledUrl, "[DEVICEMODEL]", Build.MODEL)
                filledUrl = replaceLiteral(filledUrl, "[DEVICEUUID]", if (advertisingInfo != null) advertisingInfo.deviceUuid() else null)

                // This gives "true" or "false" when advertising info is present.
                filledUrl = replaceLiteral(
                    filledUrl,
                    "[LIMIT_AD_TRACKING]",
                    if (advertisingInfo != null) advertisingInfo.isLimitAdTracking().toString() else "unknown"
                )

                // Only a null locale falls back to "unknown".
                filledUrl = replaceLiteral(filledUrl, "[USERLOCALE]", context.locale()?.toString() ?: "unknown")
                filledUrl = replaceLiteral(filledUrl, "[DEVICEFINGERP]", if (advertisingInfo != null) advertisingInfo.openIDFA() else null)
                filledUrl = replaceLiteral(filledUrl, "[DEVICEVERSION]", Build.VERSION.SDK_INT.toString())
                filledUrl = replaceLiteral(filledUrl, "[PLATFORM]", RequestParamsFactory.OS_NAME)
                filledUrl = replaceLiteral(filledUrl, "[GAMECODE]", SdkManager.appBundleId)
                filledUrl = replaceLiteral(filledUrl, "[TRANSACTIONID]", campaign.transactionId)
                filledUrl = replaceLiteral(filledUrl, "[ADVERTISER_ID]", campaign.advertiserId)
                filledUrl = replaceLiteral(filledUrl, "[PUBLISHER_ID]", campaign.publisherId)
                filledUrl = replaceLiteral(filledUrl, "[ZONEID]", zoneId)
                filledUrl = replaceLiteral(filledUrl, "[BID]", campaign.bid)
                filledUrl = replaceLiteral(filledUrl, "[COUNTRY]", campaign.countryCode)
                filledUrl = replaceLiteral(filledUrl, "[CAMPAIGNNAME]", campaign.id)

                // Only the first primary asset is used. If the asset list is null or empty,
                // [ASSETNAME] and [ASSETTYPE] are left in place.
                filledUrl = replaceLiteral(filledUrl, "[ASSETNAME]", if (primary.assets.isNullOrEmpty()) null else primary.assets.get(0).name)
                filledUrl = replaceLiteral(
                    filledUrl,
                    "[ASSETTYPE]",
                    if (primary.assets.isNullOrEmpty()) null else primary.assets.get(0).type.value
                )
                filledUrl = replaceLiteral(filledUrl, "[APPNAME]", context.getAppName())

                // HttpUrl.get throws on a malformed URL, which the catch below turns into a null
                // result for the whole call. The URL is parsed while [SIGNATURE] is still present,
                // so the signature covers every other filled value. This is why signing must stay
                // the last replacement.
                val signatureUrl: HttpUrl = HttpUrl.get(filledUrl)
                filledUrl = replaceLiteral(
                    filledUrl,
                    "[SIGNATURE]",
                    SignatureUtils.sign(signatureUrl, SdkManager.appBundleId)
                )

                builtUrls.add(filledUrl)
            }

            builtUrls.toTypedArray()

        } catch (e: Exception) {
            // Any failure on any single template yields null, never a partial array.
            null
        }
    }
}
