/*
 * Builds a signed tracking event for an ad campaign by gathering campaign, ad, device and
 * advertising data into one payload. The payload is serialized with Gson and signed with its
 * signature key removed. The signature is then stored in the object, and the object is serialized
 * again. The signature field is mutable so it can be filled in after the rest of the payload
 * exists. toString is the one serialization path, used both for signing and for the result.
 */
package io.voodoo.ads.sdk.logging

import android.content.Context
import android.os.Build

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.service.ad.BaseAd
import io.voodoo.ads.sdk.service.core.SdkManager
import io.voodoo.ads.sdk.service.util.*

import java.util.Date

import org.json.JSONObject

data class TrackingRequestBody(

    @SerializedName("name")
    val name: String,

    @SerializedName("ad_id")
    val adId: String,

    @SerializedName("ad_placement")
    val adPlacement: String,

    @SerializedName("advertising_id")
    val advertisingId: String?,

    @SerializedName("campaign_code")
    val campaignCode: String,

    @SerializedName("connectivity")
    val connectivity: String,

    @SerializedName("data_source")
    val dataSource: String,

    @SerializedName("timestamp")
    val timestamp: String,

    @SerializedName("device_model")
    val deviceModel: String,

    @SerializedName("device_uuid")
    val deviceUuid: String?,

    @SerializedName("limit_ad_tracking")
    val limitAdTracking: Boolean?,

    @SerializedName("locale")
    val locale: String,

    @SerializedName("open_idfa")
    val openIdfa: String?,

    @SerializedName("os_version")
    val osVersion: String,

    @SerializedName("platform")
    val platform: String,

    @SerializedName("source_id")
    val sourceId: String,

    @SerializedName("transaction_id")
    val transactionId: String,

    @SerializedName("zone_id")
    val zoneId: String?,

    @SerializedName("publisher_id")
    val publisherId: String?,

    @SerializedName("advertiser_id")
    val advertiserId: String?,

    @SerializedName("signature")
    var signature: String

) {

    /**
     * Returns Gson JSON of all fields under their SerializedName keys, so the output reflects
     * whatever signature is currently set.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object TrackingRequestBuilder {

        /**
         * Sent unchanged as data_source in every tracking request.
         */
        private const val SDK_DATA_SOURCE = "YOUR_DATA_SOURCE_ID"

        /**
         * Returns the finished JSON string rather than the object; a null baseAd only leaves
         * zone_id null.
         */
        internal fun buildSignedRequest(
            context: Context,
            campaign: Campaign,
            baseAd: BaseAd?,
            trackingType: Campaign.TrackingType
        ): String {

            // May be null, in which case advertising_id, device_uuid, limit_ad_tracking and
            // open_idfa are all null.
            val advertisingInfo = SdkManager.appSettings.getAdvertisingInfo()

            // Signature starts empty and is replaced below; locale, publisher_id and advertiser_id
            // fall back to the text unknown when missing.
            val request = TrackingRequestBody(
                name = trackingType.value,
                adId = campaign.assets.creativeId,
                adPlacement = campaign.adPlacement,
                advertisingId = advertisingInfo?.advertisingId(),
                campaignCode = campaign.campaignCode,
                connectivity = context.connectivity(),
                dataSource = SDK_DATA_SOURCE,
                timestamp = Date().time.toString(),
                deviceModel = Build.MODEL,
                deviceUuid = advertisingInfo?.deviceUuid(),
                limitAdTracking = advertisingInfo?.isLimitAdTracking(),
                locale = context.locale()?.toString() ?: "unknown",
                openIdfa = advertisingInfo?.openIDFA(),
                osVersion = Build.VERSION.SDK_INT.toString(),
                platform = "android",
                sourceId = SdkManager.appBundleId,
                transactionId = campaign.transactionId,
                zoneId = baseAd?.getExtra(),
                publisherId = campaign.publisherId ?: "unknown",
                advertiserId = campaign.advertiserId ?: "unknown",
                signature = ""
            )

            // The signature is computed over the payload without the signature field
            val unsignedJson = JSONObject(request.toString()).apply {
                // Drops the empty signature so the signed text carries only the data fields.
                this.remove("signature")
            }.toString()

            // Must run after unsignedJson is built, since assigning the signature first would put
            // it inside the signed data; the app bundle id is the second argument.
            request.signature = SignatureUtils.sign(
                unsignedJson,
                SdkManager.appBundleId
            )

            // Serializes again, now including the computed signature.
            return request.toString()
        }
    }
}
