package io.voodoo.ads.sdk.api.response

import com.google.gson.annotations.SerializedName

/**
 * Base class for responses from the ads API
 */
open class ApiResponse<T>() {
    /** The data object returned by the API layer */
    @SerializedName("data")
    val data: T? = null

    /** The error object containing details of the issue */
    @SerializedName("error")
    val error: Error? = null

    /**
     * The description of the api error
     * @property code The code of the error
     * @property name The type of the error
     * @property msg The description of the error
     */
    data class Error(
        @SerializedName("code")
        val code: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("msg")
        val msg: String?,
    )
}
