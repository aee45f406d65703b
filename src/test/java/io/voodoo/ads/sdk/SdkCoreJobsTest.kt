/*
 * Robolectric tests that run the SDK against the local AdServiceStandIn and check its background
 * jobs from outside. They cover the first sync's query and settings, stored-then-sent impression
 * trackers, the expiry of old trackers and cached files, and how the log-event reporter stores,
 * resends and filters events. Most tests start with AdsTestEnv.initialized() and then wait with
 * poll, because the SDK does this work off the test thread. Assertions read the service's request
 * list and the SDK's files, repositories and singletons.
 */
package io.voodoo.ads.sdk

import android.content.Context
import android.net.ConnectivityManager
import io.voodoo.ads.sdk.AdsTestEnv.initialized
import io.voodoo.ads.sdk.AdsTestEnv.poll
import io.voodoo.ads.sdk.api.response.ApiResponse
import io.voodoo.ads.sdk.domain.error.ApiException
import io.voodoo.ads.sdk.domain.error.HttpException
import io.voodoo.ads.sdk.domain.error.NetworkUnavailableException
import io.voodoo.ads.sdk.domain.model.AdSessionStore
import io.voodoo.ads.sdk.domain.model.PendingTracker
import io.voodoo.ads.sdk.domain.model.ServerResponse
import io.voodoo.ads.sdk.logging.ErrorType
import io.voodoo.ads.sdk.logging.LogLevel
import io.voodoo.ads.sdk.service.ad.AdFactory
import io.voodoo.ads.sdk.service.core.AssetCachePrefs
import io.voodoo.ads.sdk.service.core.CreativeCacheManager
import io.voodoo.ads.sdk.service.core.LogEventReporter
import io.voodoo.ads.sdk.service.core.SdkManager
import io.voodoo.ads.sdk.service.core.ServiceLocator
import io.voodoo.ads.sdk.service.core.SettingsStorage
import io.voodoo.ads.sdk.service.di.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.IOException

/** Initialise and sync, tracking, log events, creative cache, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class SdkCoreJobsTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * One day in milliseconds; the asset TTL checks below are multiples of it.
     */
    private val day = 86400000L

    @Test
    fun initializeSyncsConfigWarnsOfNewerSdkAndClearsExpiredFiles() {
        // Written before initialize, with no cache timestamp recorded; the test expects the
        // start-up cleanup to delete it.
        val expired = File(app.getDir("va_assets", Context.MODE_PRIVATE), "old.png").apply { writeText("x") }
        val service = initialized()
        val sync = service.requests().single { it.startsWith("GET /sync") }
        // The query must carry the app's package name as source_id and an empty publisher_id.
        assertTrue(sync, sync.contains("source_id=${app.packageName}&publisher_id=&platform=android"))
        assertTrue(sync, sync.endsWith("sdk_version=3.1.0&os_version=35"))
        val settings = ServiceLocator.getOrCreate().settings
        // recallTime 300 s from AdsTestEnv.syncData becomes 300000 ms, which is raised to the
        // 600000 floor; assetTTL 864000 s is exactly ten days.
        assertEquals(600000L, settings.recallTime)
        assertEquals(day * 10, settings.assetTtl)
        // The sync reports latestSDKVersion 9.0.0 while the SDK is at 3.1.0, so a warning must
        // appear under this tag.
        poll("warning") {
            ShadowLog.getLogsForTag("io.voodooads.sdk").any { it.msg.endsWith("uses 3.1.0, the latest is 9.0.0.") }
        }
        poll("expired file cleared") { !expired.exists() }
    }

    @Test
    fun trackingUrlsAndSignedEventAreStoredThenFlushed() {
        val service = initialized()
        val banner = AdFactory.createBannerAd(app, "main")
        val rec = AdsTestEnv.Recorder().also { banner.setVoodooAdsCallback(it) }
        banner.requestAd()
        poll("banner") { rec.events.contains("success") }
        banner.showAd()
        // One impression must lead to both kinds of tracker: a signed event POSTed to /tracking
        // and the campaign's URL tracker sent as a GET. The 12 s limit is longer than poll's
        // default.
        poll("trackers sent", 12000) { service.count("POST /tracking") == 1 && service.count("GET /track?") == 1 }
        val url = service.requests().single { it.startsWith("GET /track?") }
        // Every placeholder must be filled: [NAME] with impression, [AD_ID] with the creative id
        // CR1, [ZONEID] with the placement main, [CAMPAIGNNAME] with Spring$5 as it stands, and
        // [SIGNATURE] with 64 lowercase hex characters.
        assertTrue(url, Regex("GET /track\\?name=impression&ad_id=CR1&zone=main&ts=\\d+&c=Spring\\$5&sig=[0-9a-f]{64}").matches(url))
        val body = service.requests().single { it.startsWith("POST /tracking") }
        assertTrue(body, body.contains("\"campaign_code\":\"CMP1\"") && Regex("\"signature\":\"[0-9a-f]{64}\"").containsMatchIn(body))
        // Once both trackers are sent, the repository must end up empty.
        poll("sent trackers removed") { AppContext.get().getTrackerRepository().getAll().isEmpty() }
    }

    @Test
    fun expiredTrackerIsRemovedUnsent() {
        val service = initialized()
        val repo = AppContext.get().getTrackerRepository()
        // Saved straight into the repository; the 1L it carries is what the test relies on to make
        // it count as expired.
        repo.save(PendingTracker("t1", PendingTracker.Type.URL, service.baseUrl() + "track?expired=1", "Test", 1L))
        poll("expired tracker removed", 12000) { repo.getAll().isEmpty() }
        poll("warning logged") { service.requests().any { it.startsWith("POST /log") && it.contains("TRACKER_ERROR") } }
        // Expired means dropped: the URL must never be requested.
        assertEquals(0, service.count("GET /track"))
    }

    @Test
    fun logEventsAreStoredWhenSendingFailsOrOfflineAndResent() {
        val service = initialized()
        val dir = app.getDir("va_reporters", Context.MODE_PRIVATE)
        // Every POST /log now fails, so the error below must be kept as a file in va_reporters
        // after one attempt.
        service.setFailLogs(true)
        LogEventReporter.getOrCreate().logError(RuntimeException("boom"))
        // a file is made before its event is written into it: wait for the content
        poll("stored after failure") { dir.listFiles()!!.count { it.length() > 0 } == 1 }
        assertEquals(1, service.count("POST /log"))
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        // With no active network, the next event must be stored without any POST, so the count
        // stays at 1.
        shadowOf(cm).setActiveNetworkInfo(null)
        Thread.sleep(10)
        LogEventReporter.getOrCreate().logWarning("offline", ErrorType.SDK_DISABLED)
        poll("stored offline") { dir.listFiles()!!.count { it.length() > 0 } == 2 }
        assertEquals(1, service.count("POST /log"))
        // With the network and server restored, sendStoredLogEvents must resend both files and
        // delete them, making 3 POSTs in all.
        shadowOf(cm).setActiveNetworkInfo(network)
        service.setFailLogs(false)
        LogEventReporter.getOrCreate().sendStoredLogEvents()
        poll("resent and deleted") { dir.list()!!.isEmpty() }
        val sent = service.requests().filter { it.startsWith("POST /log") }
        assertEquals(3, sent.size)
        // The two resends may arrive in either order, so the offline event is looked for in both.
        assertTrue(sent[2], (sent[1] + sent[2]).contains("\"description\":\"offline\""))
    }

    @Test
    fun logLevelGateAndRecoverableTypes() {
        val service = initialized()
        val reporter = LogEventReporter.getOrCreate()
        // Only the log level of this ServerResponse matters here; the other fields are filled with
        // 1s.
        fun level(l: LogLevel) = SdkManager.appSettings.setServerResponse(ServerResponse(true, 1, 1, 1, 1, "3.1.0", l))
        // Under WARNING, the RuntimeException must not be sent but the warning must. Under ERROR,
        // the ApiException and the NetworkUnavailableException must not be sent. The IOException
        // whose cause is HttpException 503 is sent as HTTP_ERROR rather than the CACHING_FILES
        // passed in. That gives 2 POSTs.
        level(LogLevel.WARNING)
        reporter.logError(RuntimeException("below the stored level"))
        reporter.logWarning("warned", ErrorType.SDK_DISABLED)
        level(LogLevel.ERROR)
        reporter.logError(ApiException(ApiResponse.Error("500", "X", "m")))
        reporter.logError(NetworkUnavailableException())
        reporter.logError(IOException("io", HttpException(503, "u")), ErrorType.CACHING_FILES)
        poll("two events") { service.count("POST /log") == 2 }
        // Gives any unexpected third POST time to arrive before the count is checked again.
        Thread.sleep(300)
        val sent = service.requests().filter { it.startsWith("POST /log") }.joinToString()
        assertEquals(2, service.count("POST /log"))
        assertTrue(sent, sent.contains("\"type\":\"SDK_DISABLED\"") && sent.contains("\"type\":\"HTTP_ERROR\""))
        // The body comes from the HttpException's code and text: 503 and u give HTTP 503 for u.
        assertTrue(sent, sent.contains("\"body\":\"HTTP 503 for u\""))
    }

    @Test
    fun downloadedAssetIsCachedAndExpires() {
        initialized()
        val banner = AdFactory.createBannerAd(app, "main")
        // Only requested, never shown: the download alone must put the file in the cache.
        banner.requestAd()
        val cache = CreativeCacheManager.getInstance()
        poll("banner cached") { cache.getFile("banner.png").length() > 0 }
        val prefs = ServiceLocator.getOrCreate().cache
        assertTrue(prefs.getTimestamp("banner.png") > System.currentTimeMillis() - 60000)
        // A timestamp of 0 is older than any TTL, so the next cleanup deletes the file.
        prefs.setTimestamp("banner.png", 0)
        cache.clearExpiredFiles()
        assertFalse(cache.getFile("banner.png").exists())
    }

    @Test
    fun cacheExpiryKeepsFilesTouchedWithinTheTtl() {
        // Runs without initialize, on its own directory and a new AssetCachePrefs, so only these
        // three files are involved.
        val dir = File(app.cacheDir, "assets").apply { mkdirs() }
        val prefs = AssetCachePrefs(app)
        val cache = CreativeCacheManager(dir, AdSessionStore(SettingsStorage(app)), prefs, AppContext.get().getAdRepository())
        val now = System.currentTimeMillis()
        // The expected result implies a ten-day TTL. fresh is kept; edge, one minute inside ten
        // days, is kept; old, one minute past, is deleted and afterwards reads a timestamp of 0.
        mapOf("fresh" to now, "edge" to now - 10 * day + 60000, "old" to now - 10 * day - 60000).forEach { (name, touched) ->
            File(dir, name).writeText(name)
            prefs.setTimestamp(name, touched)
        }
        cache.clearExpiredFiles()
        assertEquals(setOf("fresh", "edge"), dir.list()!!.toSet())
        assertEquals(0L, prefs.getTimestamp("old"))
    }
}
