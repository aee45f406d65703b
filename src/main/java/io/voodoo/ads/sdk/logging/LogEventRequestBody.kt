/*
 * Holds one log event as a Gson-serializable payload whose JSON keys come from the SerializedName
 * annotations rather than the property names.
 */
package io.voodoo.ads.sdk.logging

import com.google.gson.annotations.SerializedName

/**
 * Some keys differ from their properties, for example platform is written under source;
 * description, stacktrace, body and uuid are the only fields allowed to be null.
 */
data class LogEventRequestBody(

    @SerializedName("level")
    val level: String,

    @SerializedName("source")
    val platform: String,

    @SerializedName("type")
    val type: String,

    @SerializedName("timestamp")
    val timestamp: Long,

    @SerializedName("description")
    val description: String?,

    @SerializedName("stacktrace")
    val stacktrace: String?,

    @SerializedName("app_name")
    val appName: String,

    @SerializedName("app_version")
    val appVersion: String,

    @SerializedName("source_id")
    val sourceId: String,

    @SerializedName("sdk_version")
    val sdkVersion: String,

    @SerializedName("body")
    val body: String?,

    @SerializedName("uuid")
    val uuid: String?,

    @SerializedName("os_version")
    val osVersion: String,

    @SerializedName("local")
    val local: String,

    @SerializedName("connectivity")
    val connectivity: String,

    @SerializedName("device_model")
    val deviceModel: String,

    @SerializedName("device_orientation")
    val deviceOrientation: String

)
