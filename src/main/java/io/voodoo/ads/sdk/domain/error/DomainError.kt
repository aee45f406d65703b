package io.voodoo.ads.sdk.domain.error

import io.voodoo.ads.sdk.api.response.ApiResponse

/**
 * Base of the errors the data layer reports; detail goes into the log event's body.
 */
abstract class DomainError(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    /**
     * The text that goes into the log event body; it may be null.
     */
    abstract val detail: String?
}

/** No network is available. */
class NetworkUnavailableException : DomainError("No network available") {
    /**
     * Carries no cause; the detail is always the same text.
     */
    override val detail: String? get() = "network unavailable"
}

/** The server answered with a non-2xx status. */
class HttpException(val code: Int, val url: String) : DomainError("HTTP $code") {
    /**
     * url is the full request url, query included, so it is written to the log body.
     */
    override val detail: String? get() = "HTTP $code for $url"
}

/** The answer carried an "error" object. */
class ApiException(val error: ApiResponse.Error) : DomainError(error.msg) {
    override val detail: String? get() = "code=${error.code} name=${error.name} msg=${error.msg}"
}

/** The request timed out. */
class TimeoutException(cause: Throwable) : DomainError(cause.message, cause) {
    /**
     * The detail is the cause's toString, its class name followed by its message.
     */
    override val detail: String? get() = cause?.toString()
}

/** The answer could not be parsed, or a required field is missing. */
class ParseException(cause: Throwable) : DomainError(cause.message, cause) {
    override val detail: String? get() = cause?.toString()
}
