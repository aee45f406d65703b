/*
 * Builds the sync request URL from the app, publisher and device values held in this immutable
 * data class. buildUrl appends every value to the given base URL as an encoded query parameter, in
 * the order written, and returns the string. Every key is always present. A null locale is sent as
 * "unknown", and osVersion is sent as its decimal text.
 */
package io.voodoo.ads.sdk.data.remote.request

import android.net.Uri
import java.util.Locale

internal data class UrlSyncParametersBuilder(
    private val appName: String,
    private val sourceId: String,
    private val publisherId: String,
    private val platform: String,
    private val locale: Locale?,
    private val deviceModel: String,
    private val osVersion: Int,
    private val sdkVersion: String,
) {
    fun buildUrl(
        baseUrl: String,
    ): String = Uri.parse(baseUrl).buildUpon()
        .apply {
            appendQueryParameter("app_name", appName)
            appendQueryParameter("source_id", sourceId)
            appendQueryParameter("publisher_id", publisherId)
            appendQueryParameter("platform", platform)
            appendQueryParameter("locale", locale?.toString() ?: "unknown")
            appendQueryParameter("device_model", deviceModel)
            appendQueryParameter("sdk_version", sdkVersion)
            appendQueryParameter("os_version", osVersion.toString())
        }
        .build().toString()
}
