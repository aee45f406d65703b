package io.voodoo.ads.sdk.service.creative

import android.content.Context
import io.voodoo.ads.sdk.domain.model.Campaign
import io.voodoo.ads.sdk.domain.model.Campaign.CampaignAssets.AssetSet.Asset
import io.voodoo.ads.sdk.domain.model.DownloadStatus
import io.voodoo.ads.sdk.domain.model.MediaFile
import io.voodoo.ads.sdk.service.core.CreativeCacheManager
import io.voodoo.ads.sdk.service.interfaces.CreativeEventsListener
import io.voodoo.ads.sdk.ui.views.creative.CreativeView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

/**
 * One asset of a campaign: start() caches its file, createView() shows it.
 */
internal abstract class Creative(
    protected val context: Context,
    val asset: Asset,
    val campaign: Campaign,
    protected val assetsCacheManager: CreativeCacheManager
) {
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    open fun getFileName(): String = asset.url.substringAfterLast('/')

    fun getFile(): File = assetsCacheManager.getFile(getFileName())

    abstract fun createView(context: Context, creativeEventsListener: CreativeEventsListener, isAutoPlay: Boolean): CreativeView

    /** Downloads the asset unless it is cached, and touches the cached file. */
    open fun start() {
        scope.launch {
            val file = getFile()
            if (file.exists() ||
                assetsCacheManager.download(MediaFile(asset.url, file, campaign)) == DownloadStatus.SUCCESS_DOWNLOAD) {
                assetsCacheManager.touchFile(getFileName())
            }
        }
    }

    open fun release() {
        job.cancel()
    }

    companion object {
        /** A video or an image creative; null for any other asset type. */
        fun create(context: Context, asset: Asset, campaign: Campaign): Creative? = when (asset.type) {
            Campaign.CampaignAssets.AssetType.VIDEO -> VideoCreative(context, asset, campaign)
            Campaign.CampaignAssets.AssetType.IMAGE -> StaticCreative(context, asset, campaign)
            else -> null
        }
    }
}
