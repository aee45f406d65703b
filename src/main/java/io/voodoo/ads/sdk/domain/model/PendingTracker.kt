package io.voodoo.ads.sdk.domain.model

/** A stored tracker: a url to GET or a signed JSON to POST, kept until sent or expired. */
data class PendingTracker(val id: String,
                          val type: Type,
                          val payload: String,
                          val className: String,
                          private val expiration: Long) {
    /**
     * URL trackers are sent as a GET of payload; REQUEST trackers POST payload as a JSON body.
     */
    enum class Type { URL, REQUEST }

    fun getExpiration(): Long = expiration
}
