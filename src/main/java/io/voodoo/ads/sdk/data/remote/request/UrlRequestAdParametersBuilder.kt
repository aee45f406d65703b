/*
 * Builds the ad request URL from the placement, device, tracking and consent values held in this
 * immutable data class. buildUrl parses the given base URL, appends each field through
 * Uri.Builder, which encodes the values, and returns the result as a string. Only zone_id can be
 * left out. Locale falls back to "unknown" when null. Numbers and booleans are sent as their
 * toString forms, such as "true" or "33".
 */
package io.voodoo.ads.sdk.data.remote.request

import android.net.Uri
import java.util.Locale

internal data class UrlRequestAdParametersBuilder(
    private val sourceId: String,
    private val adPlacement: String,
    private val zoneId: String?,
    private val platform: String,
    private val locale: Locale?,
    private val connectivity: String,
    private val deviceModel: String,
    private val osVersion: Int,
    private val sdkVersion: String,
    private val orientation: String,
    private val deviceType: String,
    private val advertisingId: String,
    private val openIDFA: String,
    private val deviceUuid: String,
    private val isLimitAdTracking: Boolean,
    private val gdprApplicable: Boolean,
    private val consent: Boolean,
) {
    fun buildUrl(baseUrl: String): String = Uri.parse(baseUrl).buildUpon()
        .apply {
            appendQueryParameter("source_id", sourceId)
            appendQueryParameter("ad_placement", adPlacement)
            // When zoneId is null the key is omitted entirely, not sent with an empty value.
            zoneId?.let { appendQueryParameter("zone_id", it) }
            appendQueryParameter("platform", platform)
            // Locale.toString gives forms such as "en_US".
            appendQueryParameter("locale", locale?.toString() ?: "unknown")
            appendQueryParameter("connectivity", connectivity)
            appendQueryParameter("os_version", osVersion.toString())
            appendQueryParameter("sdk_version", sdkVersion)
            appendQueryParameter("device_model", deviceModel)
            appendQueryParameter("advertising_id", advertisingId)
            appendQueryParameter("open_idfa", openIDFA)
            appendQueryParameter("device_uuid", deviceUuid)
            appendQueryParameter("limit_ad_tracking", isLimitAdTracking.toString())
            appendQueryParameter("gdpr_applicable", gdprApplicable.toString())
            appendQueryParameter("consent", consent.toString())
            appendQueryParameter("orientation", orientation)
            appendQueryParameter("device_type", deviceType)
        }.build().toString()
}
