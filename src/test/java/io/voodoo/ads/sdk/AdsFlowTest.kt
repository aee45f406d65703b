/*
 * Walks banner and full-screen ads from AdFactory through request, display, click and dismissal.
 * The service from AdsTestEnv records incoming requests and serves the campaigns and creative
 * files. request attaches a Recorder as the ad callback, calls requestAd and polls until the first
 * event arrives, so each test checks the callback order in rec.events. Creative files reach
 * CreativeCacheManager asynchronously and are polled for before display. The failure test replaces
 * SdkManager.appSettings for one request and then puts the saved store back.
 */
package io.voodoo.ads.sdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import io.voodoo.ads.sdk.AdsTestEnv.Recorder
import io.voodoo.ads.sdk.AdsTestEnv.find
import io.voodoo.ads.sdk.AdsTestEnv.initialized
import io.voodoo.ads.sdk.AdsTestEnv.poll
import io.voodoo.ads.sdk.domain.model.AdSessionStore
import io.voodoo.ads.sdk.domain.model.ServerResponse
import io.voodoo.ads.sdk.logging.LogLevel
import io.voodoo.ads.sdk.service.ad.AdFactory
import io.voodoo.ads.sdk.service.core.CreativeCacheManager
import io.voodoo.ads.sdk.service.core.SdkManager
import io.voodoo.ads.sdk.service.interfaces.VoodooAdsAd
import io.voodoo.ads.sdk.ui.FullScreenAdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Request, show, click and dismiss banner and full-screen ads through AdFactory. */
@RunWith(RobolectricTestRunner::class)
class AdsFlowTest {
    /**
     * Fetched from Robolectric on each access, so it always refers to the current test's
     * application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Returns as soon as one event is recorded; later events such as displayed and clicked are
     * appended to the same list.
     */
    private fun request(ad: VoodooAdsAd): Recorder {
        val rec = Recorder()
        ad.setVoodooAdsCallback(rec)
        ad.requestAd()
        poll("request result") { rec.events.isNotEmpty() }
        return rec
    }

    @Test
    fun bannerIsRequestedShownClickedAndDismissed() {
        val service = initialized()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = AdFactory.createBannerAd(activity, "main")
        val rec = request(banner)
        assertEquals(listOf("success"), rec.events)
        // The query names the app package as source_id and carries the zone passed to
        // createBannerAd.
        assertTrue(service.requests().any { it.startsWith("GET /ad?source_id=${app.packageName}&ad_placement=banner&zone_id=main&platform=android") })
        // The creative is downloaded after the success callback, so the test waits until the
        // cached banner.png is non-empty before showing the ad.
        poll("banner cached") { CreativeCacheManager.getInstance().getFile("banner.png").length() > 0 }

        // The banner view is attached and the looper idled before showAd, so displayed follows
        // success and the ImageView has a drawable from the cached file.
        activity.setContentView(banner.getBannerView())
        shadowOf(activity.mainLooper).idle()
        banner.showAd()
        assertEquals(listOf("success", "displayed"), rec.events)
        assertNotNull(find(banner.getBannerView(), ImageView::class.java)!!.drawable)

        (banner.getBannerView() as FrameLayout).getChildAt(0).performClick()
        // Clicking the banner's first child fires clicked and starts an activity whose data is the
        // service's click path.
        assertEquals("clicked", rec.events.last())
        assertEquals(service.baseUrl() + "click", shadowOf(app).nextStartedActivity.dataString)

        // Replacing the content detaches the banner view, and that alone produces dismissed.
        activity.setContentView(FrameLayout(activity))
        assertEquals("dismissed", rec.events.last())
    }

    @Test
    fun fullScreenAdShowsMainThenEndAndIsDismissed() {
        val service = initialized()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ad = AdFactory.createFullScreenAd(activity)
        val rec = request(ad)
        assertEquals(listOf("success"), rec.events)
        assertTrue(service.requests().any { it.contains("ad_placement=interstitial&platform=android") })
        val cache = CreativeCacheManager.getInstance()
        // Both assets are awaited before isAdAvailable is checked; the video is served as 64
        // bytes.
        poll("assets cached") { cache.getFile("video.mp4").length() == 64L && cache.getFile("end.png").exists() }

        assertTrue(ad.isAdAvailable())
        ad.showAd()
        assertEquals("displayed", rec.events.last())
        // showAd only starts FullScreenAdActivity, so the test builds that activity from the
        // recorded intent to reach its views.
        val intent: Intent = shadowOf(app).nextStartedActivity
        val controller = Robolectric.buildActivity(FullScreenAdActivity::class.java, intent).setup()
        val root = controller.get().window.decorView
        val video = find(root, VideoView::class.java)!!
        // Playback uses a file URI of the cached video.
        assertEquals("file://" + cache.getFile("video.mp4").absolutePath, shadowOf(video).videoURIString)
        // Completing the video removes the VideoView and shows the end image, whose parent frame
        // is the click target.
        shadowOf(video).onCompletionListener.onCompletion(null)
        assertNull(find(root, VideoView::class.java))
        val end = find(root, ImageView::class.java)!!
        assertNotNull(end.drawable)

        (end.parent as FrameLayout).performClick()
        assertEquals("clicked", rec.events.last())
        assertEquals(service.baseUrl() + "click", shadowOf(app).nextStartedActivity.dataString)
        // Back press reports dismissed and finishes the activity; onBackPressed is deprecated,
        // hence the suppression.
        @Suppress("DEPRECATION") controller.get().onBackPressed()
        assertEquals("dismissed", rec.events.last())
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun requestFailsWhenUninitialisedDisabledUnfilledOrBroken() {
        // A request before SdkManager.initialize fails with VA_SDK_UNINITIALIZED; after
        // initialising, the test waits for the first settings sync.
        val service = AdsTestEnv.standIn()
        assertEquals(listOf("VA_SDK_UNINITIALIZED"), request(AdFactory.createBannerAd(app)).events)
        SdkManager.initialize(app)
        poll("first sync") { SdkManager.appSettings.hasServerResponse() }

        val store = SdkManager.appSettings
        // The replacement settings pass false as their first argument, and a request under them
        // fails with VA_SDK_DISABLED; the saved store is restored before the next cases.
        SdkManager.appSettings = AdSessionStore().apply { setServerResponse(ServerResponse(false, 1, 1, 1, 1, "3.1.0", LogLevel.ERROR)) }
        val inactive = AdFactory.createFullScreenAd(app)
        assertEquals(listOf("VA_SDK_DISABLED"), request(inactive).events)
        assertFalse(inactive.isAdAvailable())
        SdkManager.appSettings = store

        // A null banner campaign gives VA_NO_ADS; a campaign object holding only a code field
        // gives VA_REQUEST_ERROR.
        service.setCampaign("banner", null)
        assertEquals(listOf("VA_NO_ADS"), request(AdFactory.createBannerAd(app)).events)
        service.setCampaign("banner", "{\"campaign\":{\"code\":\"C\"}}")
        assertEquals(listOf("VA_REQUEST_ERROR"), request(AdFactory.createBannerAd(app)).events)
    }

    @Test
    fun bannerWithNoCreativeShowsNothing() {
        val service = initialized()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = AdFactory.createBannerAd(activity, "main")
        // Calling showAd before any request adds no child view and fires no callback.
        val rec = Recorder().also { banner.setVoodooAdsCallback(it) }
        activity.setContentView(banner.getBannerView())
        banner.showAd()
        assertEquals(0, (banner.getBannerView() as FrameLayout).childCount)
        assertTrue(rec.events.isEmpty())

        // a campaign whose main scene has no assets still loads, with nothing to show
        service.setCampaign("banner", AdsTestEnv.campaign(service.baseUrl(), "banner", "", null))
        assertEquals(listOf("success"), request(banner).events)
        // The request succeeded, yet showAd still adds no child because there is no creative to
        // place.
        banner.showAd()
        assertEquals(0, (banner.getBannerView() as FrameLayout).childCount)
    }
}
