/*
 * Downloads creative media into a private asset directory and runs that directory as a cache. Each
 * file's last-use time is stored in AssetCachePrefs under the file name. clearExpiredFiles deletes
 * files whose stored time is older than the session cache TTL. download first makes room by
 * deleting files with the oldest modification time. download does not record a timestamp itself,
 * so a file never passed to touchFile reads as 0 and is removed at the next expiry sweep.
 */
package io.voodoo.ads.sdk.service.core

import android.content.Context
import io.voodoo.ads.sdk.logging.ErrorType
import io.voodoo.ads.sdk.data.remote.result.Result
import io.voodoo.ads.sdk.domain.model.AdSessionStore
import io.voodoo.ads.sdk.domain.model.DownloadStatus
import io.voodoo.ads.sdk.domain.model.MediaFile
import io.voodoo.ads.sdk.domain.repository.AdRepository
import io.voodoo.ads.sdk.domain.usecase.AdRepositoryWrapper
import io.voodoo.ads.sdk.log.Logger
import io.voodoo.ads.sdk.service.di.AppContext
import okio.buffer
import okio.sink
import java.io.File

class CreativeCacheManager(private val assetDirectory: File,
                           private val appSettings: AdSessionStore,
                           private val cachePrefs: AssetCachePrefs,
                           adRepository: AdRepository) {

    private val adRepository = AdRepositoryWrapper(adRepository)

    // Deletes the file and the timestamp from prefs
    private fun deleteFile(file: File) {
        // The timestamp is removed only when the delete succeeds, so a file that could not be
        // deleted keeps its entry.
        if (file.delete()) {
            cachePrefs.removeTimestamp(file.name)
        }
    }

    // Ensures that free space is available
    private fun ensureFreeSpace(requiredSpace: Long): Boolean {
        // The comparison is strict, so free space exactly equal to the requirement still counts as
        // too little.
        if (requiredSpace < assetDirectory.freeSpace)
            return true

        // If required space is more than max storage
        // skip it
        if (assetDirectory.totalSpace <= requiredSpace)
            return false

        // Delete the oldest files until there is enough space
        assetDirectory.listFiles()?.sortedBy { it.lastModified() }?.forEach {
            deleteFile(it)

            // Space is checked again after each deletion, so only as many of the oldest files are
            // removed as needed.
            if (requiredSpace < assetDirectory.freeSpace)
                return true
        }

        return false
    }

    fun download(media: MediaFile): DownloadStatus {
        var status = DownloadStatus.ERROR_DOWNLOAD
        try {
            Logger.info(TAG, "[VoodooAds] download : start ${media.getUrl()}")
            val result = adRepository.download(media.getUrl())
            when (result) {
                is Result.Success -> {
                    val responseBody = result.value
                    // A null body, failed space check or Failure result writes nothing and leaves
                    // the status at ERROR_DOWNLOAD.
                    if (responseBody != null && ensureFreeSpace(responseBody.contentLength())) {
                        Logger.info(TAG, "[VoodooAds] download : saving file to ${media.getFile().absolutePath}")
                        // The body and the sink are closed even when the write fails.
                        responseBody.use { body ->
                            media.getFile().sink().buffer().use { sink -> sink.writeAll(body.source()) }
                        }
                        // The status is set only once the write has finished without throwing.
                        status = DownloadStatus.SUCCESS_DOWNLOAD
                    }
                }
                else -> {
                }
            }

        } catch (e : Exception) {
            // A partly written file would later pass for a cached one.
            media.getFile().delete()
            // The error is reported with the campaign, and the method still returns
            // ERROR_DOWNLOAD.
            LogEventReporter.getOrCreate().logError(e, ErrorType.CACHING_FILES, media.getCampaign())
        }
        Logger.info(TAG, "[VoodooAds] download file to ${media.getFile().absolutePath} finish with status $status")
        return status
    }

    fun getFile(fileName: String): File {
        return File(assetDirectory, fileName)
    }

    // Clears all the files that are expired
    fun clearExpiredFiles() {
        try {
            val now = System.currentTimeMillis()

            assetDirectory.listFiles()?.forEach {
                // For example, with a TTL of 86,400,000 and a stored time T, the file is deleted
                // once now passes T + 86,400,000. A file with no stored time (0) passes as soon as
                // now is greater than the TTL.
                if (now > appSettings.getCacheTtl() + cachePrefs.getTimestamp(it.name))
                    deleteFile(it)
            }
        } catch (e: Exception) {
            // One exception ends the sweep, so files not yet visited are kept until the next call.
            LogEventReporter.getOrCreate().logError(e, ErrorType.CLEAR_CACHE)
        }
    }

    fun touchFile(fileName: String) {
        cachePrefs.setTimestamp(fileName, System.currentTimeMillis())
    }

    companion object CreativeCacheFactory {
        private const val TAG = "CreativeCacheManager"

        @Volatile
        private var instance: CreativeCacheManager? = null

        @Synchronized
        fun getInstance(context: Context = AppContext.get().getContext()): CreativeCacheManager {
            if (instance == null) {
                // getDir creates the directory if it does not exist, so later listFiles calls have
                // a directory to read.
                val assetDirectory = context.getDir("va_assets", Context.MODE_PRIVATE)
                val appSettings = SdkManager.appSettings
                val cachePrefs = ServiceLocator.getOrCreate().cache
                val adRepository = AppContext.get().getAdRepository()

                instance = CreativeCacheManager(
                        assetDirectory,
                        appSettings,
                        cachePrefs,
                        adRepository
                )
            }
            return instance ?: throw NullPointerException()
        }
    }
}
