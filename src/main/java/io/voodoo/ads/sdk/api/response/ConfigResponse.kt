package io.voodoo.ads.sdk.api.response

import com.google.gson.annotations.SerializedName

/**
 * response object for the SDK configuration
 */
class ConfigResponse : ApiResponse<ConfigResponse.ConfigData>() {
    /**
     * Main response returned for the SDK configuration
     *
     * @property isActive State of the SDK
     * @property latestSDKVersion The latest SDK version
     * @property recallTime Recall time
     * @property assetTTL Time to live for assets
     * @property trackerTTL Time to live for a tracking event
     * @property engineTimeout The engine timeout
     * @property logLevel The log level
     */
    data class ConfigData(
        @SerializedName("isActive")
        val isActive: Boolean,
        @SerializedName("latestSDKVersion")
        val latestSDKVersion: String?,
        @SerializedName("recallTime")
        val recallTime: Long?,
        @SerializedName("assetTTL")
        val assetTTL: Long?,
        @SerializedName("trackerTTL")
        val trackerTTL: Long?,
        @SerializedName("engineTimeout")
        val engineTimeout: Long?,
        @SerializedName("logLevel")
        val logLevel: String?,
    )
}
