/*
 * Builds the shared test fixture. standIn() first undoes what an earlier test left in the SDK's
 * singletons. It then starts a fresh AdServiceStandIn, loads it with a sync config, a banner
 * campaign, an interstitial campaign and their asset bytes, and points AppContext at it.
 * initialized() adds SdkManager.initialize and waits for the first sync. poll drives the
 * Robolectric main looper while it waits on a condition, find searches a view tree, and Recorder
 * lists the callbacks an ad sends to the host.
 */
package io.voodoo.ads.sdk

import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import io.voodoo.ads.sdk.domain.model.VARequestError
import io.voodoo.ads.sdk.service.core.SdkManager
import io.voodoo.ads.sdk.service.di.AppContext
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsCallBack
import io.voodoo.ads.sdk.stub.AdServiceStandIn
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.ScheduledExecutorService

/** Shared set-up: each test gets a fresh stand-in and a freshly initialised SDK. */
object AdsTestEnv {
    /**
     * Kept only so that the next reset can stop it.
     */
    private var standIn: AdServiceStandIn? = null
    /**
     * Decoded from a fixed Base64 string and served as the bytes of both banner.png and end.png.
     */
    val PNG: ByteArray = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=", 0)

    /**
     * getDeclaredField finds only fields declared on the named class itself, not inherited ones,
     * and a renamed field makes this throw NoSuchFieldException.
     */
    private fun field(cls: String, name: String) =
        Class.forName("io.voodoo.ads.sdk.$cls").getDeclaredField(name).apply { isAccessible = true }

    /** The singletons outlive a test, but the Application and its files do not: drop them. */
    private fun reset() {
        // This must run before the instance is nulled below, while the tracker is still reachable;
        // afterwards its executor could no longer be shut down.
        field("service.core.EventTracker\$Factory", "instance").get(null)?.let {
            (field("service.core.TrackerManager", "scheduler").get(it) as ScheduledExecutorService?)?.shutdownNow()
        }
        // Nulling each static instance keeps these objects from being reused against the previous
        // test's Application.
        listOf("service.core.EventTracker\$Factory", "service.core.LogEventReporter", "service.core.CreativeCacheManager",
            "service.core.AdInfoProvider", "service.core.ServiceLocator").forEach { field(it, "instance").set(null, null) }
        listOf("adRepository", "logEventRepository", "trackerRepository").forEach {
            field("service.di.AppContext", it).set(AppContext.get(), null)
        }
        // Cleared so that the next SdkManager.initialize is not treated as already done.
        SdkManager.isInitialized = false
        standIn?.stop()
    }

    /**
     * Durations are in seconds. recallTime 300 ends up as 600000 ms after the mapper's floor, and
     * assetTTL 864000 is ten days. latestSDKVersion 9.0.0 is newer than the 3.1.0 the tests expect
     * the SDK to report.
     */
    fun syncData(latest: String = "9.0.0", logLevel: String = "error") =
        """{"isActive":true,"latestSDKVersion":"$latest","recallTime":300,"assetTTL":864000,"trackerTTL":43200,"engineTimeout":3,"logLevel":"$logLevel"}"""

    /**
     * The name drops the extension, so banner.png gives the name banner and the url
     * <base>assets/banner.png. base is pasted in as given, so it has to end with a slash.
     */
    fun asset(base: String, file: String, type: String) =
        """{"name":"${file.substringBefore('.')}","position":0,"type":"$type","url":"${base}assets/$file","duration":15000}"""

    /**
     * A null end writes a JSON null end card. In Spring$5 the dollar sign is followed by a digit,
     * so Kotlin keeps it as text. The tracking test expects the bracketed placeholders to come
     * back filled as name=impression, ad_id=CR1 and zone=main.
     */
    fun campaign(base: String, format: String, main: String, end: String?) =
        """{"campaign":{"bundleId":"com.example.game","code":"CMP1","name":"Spring$5"},"bid":"1.5",""" +
            """"creative":{"id":"CR1","main":{"assets":[$main],"guaranteedDuration":30000},"click":{"type":"store","url":"${base}click"},""" +
            """"end":${end?.let { """{"assets":[$it],"guaranteedDuration":null}""" } ?: "null"}},"placement":{"format":"$format"},""" +
            """"publisher":{"id":"pub1","name":"Publisher"},"advertiser":{"id":"adv1"},"trackingEvents":[{"event":"impression",""" +
            """"urls":["${base}track?name=[NAME]&ad_id=[AD_ID]&zone=[ZONEID]&ts=[TIMESTAMP]&c=[CAMPAIGNNAME]&sig=[SIGNATURE]"]}],"transactionId":"TX1","countryCode":"FR"}"""

    /** A fresh stand-in with a config, a banner and a full-screen campaign; the SDK not yet initialised. */
    fun standIn(): AdServiceStandIn {
        // reset comes first so that the old service and repositories are gone before anything new
        // is wired.
        reset()
        val service = AdServiceStandIn.start()
        standIn = service
        val base = service.baseUrl()
        // Set before initialize so that the SDK's requests reach this service.
        AppContext.get().baseUrl = base
        service.setSyncData(syncData())
        service.setCampaign("banner", campaign(base, "banner", asset(base, "banner.png", "image"), null))
        service.setCampaign("interstitial", campaign(base, "interstitial", asset(base, "video.mp4", "video"), asset(base, "end.png", "image")))
        service.putAsset("banner.png", PNG)
        service.putAsset("end.png", PNG)
        // The video body is 64 bytes holding the values 0 to 63.
        service.putAsset("video.mp4", ByteArray(64) { it.toByte() })
        return service
    }

    /** standIn() plus SdkManager.initialize, waiting for the first sync. */
    fun initialized(): AdServiceStandIn = standIn().also {
        SdkManager.initialize(RuntimeEnvironment.getApplication())
        poll("first sync") { SdkManager.appSettings.hasServerResponse() }
    }

    /**
     * Each round idles the main looper so that work the SDK posted there runs, then checks cond,
     * then sleeps 20 ms. If timeoutMs is 0 or less, cond is never checked and the test fails at
     * once.
     */
    fun poll(what: String, timeoutMs: Long = 8000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Searches depth first, checking v itself before its children in index order, and returns the
     * first match or null.
     */
    fun <T : View> find(v: View?, cls: Class<T>): T? = when {
        v == null -> null
        cls.isInstance(v) -> cls.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), cls) }
        else -> null
    }

    /** Records what the SDK tells the host. */
    class Recorder : VoodooAdsCallBack {
        val events = mutableListOf<String>()
        override fun onRequestAdSuccess() { events += "success" }
        /**
         * A failure is recorded by the error's name, next to success, displayed, clicked and
         * dismissed.
         */
        override fun onRequestAdFailed(error: VARequestError) { events += error.name }
        override fun onAdDisplayed() { events += "displayed" }
        override fun onAdClicked() { events += "clicked" }
        override fun onAdDismissed() { events += "dismissed" }
    }
}
