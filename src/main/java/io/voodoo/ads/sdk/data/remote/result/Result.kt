package io.voodoo.ads.sdk.data.remote.result

/**
 * Outcome of a data layer call: a value, or the exception that stopped it.
 */
sealed class Result<out T> {
    /**
     * value may be null, and a null value still means the call worked.
     */
    data class Success<out T>(val value: T) : Result<T>()
    /**
     * Holds any exception, not only a DomainError.
     */
    data class Failure(val exception: Exception) : Result<Nothing>()

    companion object {
        /** A success with no new value (e.g. a skipped sync). */
        fun <T> success(): Result<T?> = Success(null)
    }
}
