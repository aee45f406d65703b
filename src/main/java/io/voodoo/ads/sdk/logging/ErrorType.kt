/*
 * Classifies SDK failures into fixed error categories, maps network-layer domain errors onto them,
 * and marks which categories count as recoverable.
 */
package io.voodoo.ads.sdk.logging

import io.voodoo.ads.sdk.domain.error.ApiException
import io.voodoo.ads.sdk.domain.error.DomainError
import io.voodoo.ads.sdk.domain.error.HttpException
import io.voodoo.ads.sdk.domain.error.NetworkUnavailableException
import io.voodoo.ads.sdk.domain.error.ParseException
import io.voodoo.ads.sdk.domain.error.TimeoutException

enum class ErrorType {

    PARSE_ERROR,
    NO_CONNECTION_ERROR,
    HTTP_ERROR,
    TIMEOUT_ERROR,
    NETWORK_ERROR,
    WS_ERROR,

    CLEAR_CACHE,
    CACHING_FILES,

    SDK_DISABLED,

    WEBVIEW_ERROR,
    IMAGE_VIEW_ERROR,
    VIDEO_PLAYER_ERROR,
    PLAYABLE_VIEW_ERROR,
    STORE_VIEW_ERROR,
    SHOW_VIEW_ERROR,
    TRACKER_ERROR,

    RESTORE_AD_PAGE,
    UNKNOWN_ERROR;

    /**
     * False only for NO_CONNECTION_ERROR and WS_ERROR; every other value, UNKNOWN_ERROR included,
     * reports true.
     */
    val isRecoverable: Boolean
        get() = this != NO_CONNECTION_ERROR && this != WS_ERROR

    companion object ErrorTypeMapper {

        /**
         * Branches are tested top to bottom and the first matching type wins; any other
         * DomainError becomes NETWORK_ERROR, while a TimeoutException gives TIMEOUT_ERROR, which
         * is recoverable.
         */
        fun fromDomainError(error: DomainError): ErrorType = when (error) {
            is NetworkUnavailableException -> NO_CONNECTION_ERROR
            is HttpException -> HTTP_ERROR
            is ApiException -> WS_ERROR
            is TimeoutException -> TIMEOUT_ERROR
            is ParseException -> PARSE_ERROR
            else -> NETWORK_ERROR
        }
    }
}
