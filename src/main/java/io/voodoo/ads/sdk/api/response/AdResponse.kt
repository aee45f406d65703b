package io.voodoo.ads.sdk.api.response

import com.google.gson.annotations.SerializedName

/**
 * Response object returned for an ad request
 *
 */
class AdResponse : ApiResponse<AdResponse.AdData>() {
    /**
     * Main response returned for an ad request
     *
     * @property campaign Campaign details
     * @property bid Bid value
     * @property creative Creative details
     * @property placement Placement details
     * @property publisher Publisher details
     * @property advertiser advertiser details
     * @property trackingEvents tracking events
     * @property transactionId transaction identifier
     * @property countryCode country code
     */
    data class AdData(
        @SerializedName("campaign")
        val campaign: Campaign,
        @SerializedName("bid")
        val bid: String?,
        @SerializedName("creative")
        val creative: Creative,
        @SerializedName("placement")
        val placement: Placement,
        @SerializedName("publisher")
        val publisher: Publisher?,
        @SerializedName("advertiser")
        val advertiser: Advertiser?,
        @SerializedName("trackingEvents")
        val trackingEvents: List<TrackingEvent>?,
        @SerializedName("transactionId")
        val transactionId: String,
        @SerializedName("countryCode")
        val countryCode: String?,
    ) {
        /**
         * Campaign details
         *
         * @property bundleId application identifier
         * @property code campaign code
         * @property name campaign name
         */
        data class Campaign(
            @SerializedName("bundleId")
            val bundleId: String,
            @SerializedName("code")
            val code: String,
            @SerializedName("name")
            val name: String?,
        )

        /**
         * Placement details
         *
         * @property format the ad format
         */
        data class Placement(
            @SerializedName("format")
            val format: String,
        )

        /**
         * Advertiser details
         *
         * @property id advertiser identifier
         */
        data class Advertiser(
            @SerializedName("id")
            val id: String?,
        )

        /**
         * Publisher details
         *
         * @property id publisher identifier
         * @property name publisher name
         */
        data class Publisher(
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?,
        )

        /**
         * Tracking event details
         *
         * @property event Tracking event type
         * @property urls urls of the tracking event
         */
        data class TrackingEvent(
            @SerializedName("event")
            val event: String,
            @SerializedName("urls")
            val urls: List<String>,
        )

        /**
         * Creative details
         *
         * @property id Creative identifier
         * @property main Main scene details
         * @property end End scene details if present
         * @property click Creative click details
         */
        data class Creative(
            @SerializedName("id")
            val id: String,
            @SerializedName("main")
            val main: Scene,
            @SerializedName("click")
            val click: Click,
            @SerializedName("end")
            val end: Scene?,
        ) {
            /**
             * Creative scene details
             *
             * @property assets Creative assets
             * @property guaranteedDuration the guaranteed duration of the scene
             */
            data class Scene(
                @SerializedName("assets")
                val assets: List<Asset>,
                @SerializedName("guaranteedDuration")
                val guaranteedDuration: Int?,
            ) {
                /**
                 * Creative asset details
                 *
                 * @property name The name of the asset
                 * @property position position of the asset
                 * @property type type of asset
                 * @property url the url of the asset
                 * @property duration the duration of the asset
                 */
                data class Asset(
                    @SerializedName("name")
                    val name: String?,
                    @SerializedName("position")
                    val position: Int,
                    @SerializedName("type")
                    val type: String,
                    @SerializedName("url")
                    val url: String,
                    @SerializedName("duration")
                    val duration: Int?,
                )
            }

            /**
             * Creative click details
             *
             * @property type type of click
             * @property url click url
             */
            data class Click(
                @SerializedName("type")
                val type: String,
                @SerializedName("url")
                val url: String,
            )
        }
    }
}
