package io.voodoo.ads.sdk.domain.model

import java.io.File

/** An asset to download into a cache file. */
class MediaFile(private val url: String, private val file: File, private val campaign: Campaign?) {
    fun getUrl(): String = url
    fun getFile(): File = file
    /**
     * The campaign may be null; the url and the file may not.
     */
    fun getCampaign(): Campaign? = campaign
}
