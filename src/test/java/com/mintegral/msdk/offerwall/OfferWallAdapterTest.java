/*
 * Exercises OfferWallAdapter loads against a local HTTP server, with each test choosing the
 * server's replies. Results arrive through two listeners that append to one shared list. setUp
 * initialises SdkController with app1 and key1, clears the session id and points
 * CommonConst.offerWallUrl at the server, so every load goes there. Tests seed the database tables
 * and setting preferences the adapter reads. They then check the posted form fields, the listener
 * messages in order, the cached html URL and the impression pings. Callbacks are delivered through
 * the main looper, so waiting means idling that looper while polling the list.
 */
package com.mintegral.msdk.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.mintegral.msdk.base.common.CommonConst;
import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.base.db.DatabaseManager;
import com.mintegral.msdk.base.utils.CommonMD5;
import com.mintegral.msdk.mtgjscommon.listener.CampaignLoadListener;
import com.mintegral.msdk.offerwall.adapter.OfferWallAdapter;
import com.mintegral.msdk.offerwall.config.OfferWallConfig;
import com.mintegral.msdk.offerwall.listener.OfferWallLoadListener;
import com.mintegral.msdk.stub.LocalOfferWallServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferWallAdapterTest {
    private Application app;
    private LocalOfferWallServer server;
    /**
     * A copy-on-write list, so the test can read and clear it while callbacks append.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    /**
     * The load listener records ok, or fail: followed by the message; the js listener adds the
     * same with a js prefix, so a load given both leaves two entries, load listener first.
     */
    private final OfferWallLoadListener listener = new OfferWallLoadListener() {
        public void onLoadSuccess() { results.add("ok"); }
        public void onLoadFailed(String msg) { results.add("fail:" + msg); }
    };
    private final CampaignLoadListener js = new CampaignLoadListener() {
        public void onLoadCompaginSuccess() { results.add("js ok"); }
        public void onLoadCompaginFailed(String msg) { results.add("js fail:" + msg); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkController.getInstance().init(app, "app1", "key1");
        OfferWallConfig.sessionId = null;
        server = new LocalOfferWallServer();
        CommonConst.offerWallUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds one ad object with the given id, package com.example.p plus the id, and an html_url
     * ending in the id plus .html. extra is appended before the closing brace, so it must begin
     * with a comma.
     */
    private String ad(int id, String extra) {
        return "{\"id\":" + id + ",\"package_name\":\"com.example.p" + id + "\",\"html_url\":\"http://127.0.0.1/wall/"
                + id + ".html\"" + extra + "}";
    }

    /**
     * Every reply from this helper carries session_id s-1, which the adapter saves into
     * OfferWallConfig.sessionId.
     */
    private void replyAds(String... ads) {
        server.reply(200, "{\"session_id\":\"s-1\",\"ads\":[" + String.join(",", ads) + "]}");
    }

    /**
     * Creates an adapter for unit with the same remaining arguments every time, attaches the
     * shared listener, and loads with the given exclude ids and the js listener.
     */
    private OfferWallAdapter load(String unit, List<String> excludes) {
        OfferWallAdapter adapter = new OfferWallAdapter(app, unit, "t", "", false);
        adapter.setLoadListener(listener);
        adapter.load(excludes, js);
        return adapter;
    }

    /**
     * Idles the main looper every 10 ms until n results arrive or 10 s pass. It then returns the
     * list as text and clears it, so the next load starts from empty. On a timeout it returns
     * whatever did arrive, and the caller's assertion shows the shortfall.
     */
    private String await(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (results.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String result = results.toString();
        results.clear();
        return result;
    }

    /**
     * Writes a row straight into an adapter table; expire_time is left out when null, as the
     * clicked_campaign row does.
     */
    private void insert(String table, String unit, String id, Long expire) {
        SQLiteDatabase db = DatabaseManager.getInstance(app).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("unit_id", unit);
        values.put("campaign_id", id);
        if (expire != null) values.put("expire_time", expire);
        db.insert(table, null, values);
    }

    /**
     * Stores a JSON value under key in the setting preferences; commit writes it synchronously, so
     * the next read sees it.
     */
    private void setting(String key, String json) {
        app.getSharedPreferences("setting", 0).edit().putString(key, json).commit();
    }

    @Test
    public void loadPostsIdsAndCachesValidCampaigns() throws Exception {
        // Of the two ttc rows, only 77 is unexpired, so ttc_ids holds just 77; the clicked
        // campaign 5 comes before the caller's 9 in exclude_ids.
        insert("ttc_id", "u1", "77", System.currentTimeMillis() + 60_000);
        insert("ttc_id", "u1", "78", System.currentTimeMillis() - 1);
        insert("clicked_campaign", "u1", "5", null);
        // Ad 100 with offer_type 99 is filtered out, so ad 101 becomes the cached campaign whose
        // html_url is returned, and its only_impression_url points at the server's ping path.
        replyAds(ad(100, ",\"offer_type\":99"),
                ad(101, ",\"only_impression_url\":\"" + server.base() + "/ping?id=101\""));
        OfferWallAdapter adapter = load("u1", Arrays.asList("9"));
        assertEquals("[ok, js ok]", await(2));

        Map<String, String> form = server.requests.get(0);
        assertEquals("u1", form.get("unit_id"));
        // sign is the MD5 of the app id immediately followed by the key, here app1key1.
        assertEquals(CommonMD5.getMD5("app1key1"), form.get("sign"));
        assertEquals("[\"77\"]", form.get("ttc_ids"));
        assertEquals("[\"5\",\"9\"]", form.get("exclude_ids"));
        assertEquals("3", form.get("req_type"));
        assertEquals("0", form.get("category"));
        assertEquals("s-1", OfferWallConfig.sessionId);
        assertEquals("http://127.0.0.1/wall/101.html", adapter.getHtmlUrl());
        // The impression ping is sent asynchronously, so the server's ping list is polled for up
        // to 5 s.
        long end = System.currentTimeMillis() + 5_000;
        while (server.pings.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10);
        assertEquals(Arrays.asList("id=101"), server.pings);

        // The next load answers from the cache, without a request.
        load("u1", null);
        assertEquals("[ok, js ok]", await(2));
        // The request count is still one, so the second load was answered from the cached
        // campaigns.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void htmlUrlComesFromUnexpiredCache() throws Exception {
        // An empty unit id gives null, and so does a unit with nothing cached yet.
        assertNull(new OfferWallAdapter(app, "", "t", "", false).getHtmlUrl());
        OfferWallAdapter adapter = new OfferWallAdapter(app, "u2", "t", "", false);
        assertNull(adapter.getHtmlUrl());
        replyAds(ad(201, ""), ad(202, ""));
        load("u2", null);
        assertEquals("[ok, js ok]", await(2));
        // Of the two cached campaigns, the first, 201, supplies the URL.
        assertEquals("http://127.0.0.1/wall/201.html", adapter.getHtmlUrl());

        // A campaign_timeout of 0 in the app settings makes every cached campaign expired; the 5
        // ms sleep makes sure the clock has moved past the caching time.
        setting("app_app1", "{\"campaign_timeout\":0}");
        Thread.sleep(5);
        assertNull(adapter.getHtmlUrl());
    }

    @Test
    public void filteredOutAdsFailAndInstalledAppsAreRecorded() throws Exception {
        // Installing com.example.p304 makes ad 304 belong to an installed app, so this load drops
        // it and records its id.
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.p304";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(app.getPackageManager()).installPackage(pi);
        // Every ad fails a filter: 301 has an empty html_url, 302 has offer_type 99, 303 has
        // offer_type 1 with an empty video_url, and 304 is installed. Nothing is left, so both
        // listeners report no ads available.
        replyAds("{\"id\":301,\"html_url\":\"\"}", ad(302, ",\"offer_type\":99"),
                ad(303, ",\"offer_type\":1,\"video_url\":\"\""), ad(304, ""));
        load("u3", null);
        assertEquals("[fail:no ads available, js fail:no ads available]", await(2));

        // Install ids are saved asynchronously, so they are polled for up to 5 s.
        long end = System.currentTimeMillis() + 5_000;
        while (SdkController.getInstance().getInstallIds().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10);
        assertEquals(Arrays.asList(304L), SdkController.getInstance().getInstallIds());
        // The installed list is kept across starts and sent as install_ids, with the last session id.
        SdkController.getInstance().init(app, "app1", "key1");
        // After the restart, 305 has a video_url and 304 is marked retarget_offer, so the load
        // succeeds; the second request must carry 304 and the earlier session id.
        replyAds(ad(305, ",\"offer_type\":1,\"video_url\":\"v\""), ad(304, ",\"retarget_offer\":1"));
        load("u3b", null);
        assertEquals("[ok, js ok]", await(2));
        assertEquals("[304]", server.requests.get(1).get("install_ids"));
        assertEquals("s-1", server.requests.get(1).get("session_id"));
    }

    @Test
    public void serverFailuresReachTheListener() throws Exception {
        // Each failure must reach both listeners: a 500 status, an empty ads array, an unparsable
        // body and a stopped server. Only the first two have fixed messages; the last two are
        // checked by prefix.
        server.reply(500, "oops");
        load("u4", null);
        assertEquals("[fail:http error 500, js fail:http error 500]", await(2));

        server.reply(200, "{\"ads\":[]}");
        load("u4", null);
        assertEquals("[fail:no server ads available, js fail:no server ads available]", await(2));

        server.reply(200, "not json");
        load("u4", null);
        assertTrue(await(2).startsWith("[fail:"));

        server.stop();
        load("u4", null);
        assertTrue(await(2).startsWith("[fail:"));
    }

    @Test
    public void earlyFailuresNeedNoRequest() throws Exception {
        // These four loads all fail before any request is made. No callback arrives until the main
        // looper is idled below, so failures are posted to it rather than delivered inline.
        load("", null);
        OfferWallAdapter noUnit = new OfferWallAdapter(app, null, "t", "", false);
        noUnit.setLoadListener(listener);
        noUnit.load(null, null);
        OfferWallAdapter noContext = new OfferWallAdapter(null, "u5", "t", "", false);
        noContext.setLoadListener(listener);
        noContext.load(null, null);
        // The setting key joins app1 and u5; an api_rep_num of 0 makes the controller decline the
        // request.
        setting("unit_app1_u5", "{\"api_rep_num\":0}");
        load("u5", null);
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Entries follow the call order; the null-unit and null-context loads passed no js
        // listener, so each adds only one entry.
        assertEquals("[fail:unitid is null, js fail:unitid is null, fail:unitid is null, fail:context is null, "
                + "fail:controller don't request ad, js fail:controller don't request ad]", results.toString());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void idFetchTimeoutRequestsWithoutIds() throws Exception {
        insert("ttc_id", "u6", "77", System.currentTimeMillis() + 60_000);
        replyAds(ad(601, ""));
        // The DatabaseManager class lock is held while the load starts and 90 s of main-looper
        // time run, so the id lookup cannot finish before its timeout. The request then goes out
        // with empty ttc_ids and exclude_ids.
        synchronized (DatabaseManager.class) {
            load("u6", null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        }
        assertEquals("[ok, js ok]", await(2));
        assertEquals("", server.requests.get(0).get("ttc_ids"));
        assertEquals("", server.requests.get(0).get("exclude_ids"));
    }
}
