/*
 * Drives the analytics SDK through start-up, remote configuration, session key exchange and page
 * upload, and reads back the static AppConfig fields the SDK fills in. Where a test needs a
 * non-default reply, it sets that reply on the stub before init, so the first config request
 * already gets it. Persistence is checked by overwriting those fields and calling
 * ConfigStore.loadConfigs, which must restore the saved values. Upload tests insert page rows
 * through PageEventDao, call flush, and then watch the row count and the uploads the stub records.
 */
package com.getui.gs.ias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.getui.gs.ias.core.AppConfig;
import com.getui.gs.ias.core.CoreManager;
import com.getui.gs.ias.database.table.ConfigStore;
import com.getui.gs.ias.database.table.PageEventDao;
import com.getui.gs.ias.db.model.PageEventBuilder;
import com.getui.gs.ias.secure.SecureClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/** Start, remote config, key exchange and page upload. */
@RunWith(RobolectricTestRunner.class)
public class StartConfigUploadTest extends IasTestBase {

    @Test
    public void startSetsConfigRegistersTrackerAndRequestsConfig() throws Exception {
        // The assertions right after init do not wait, so init must have set AppConfig.context and
        // posted the config request by the time it returns.
        init();
        assertEquals(RuntimeEnvironment.getApplication(), AppConfig.context);
        JSONObject req = new JSONObject(stub.configRequests.get(0));
        assertEquals("app1", req.getString("appid"));
        assertEquals("key1", req.getString("appkey"));
        // the tracker is registered: a resumed activity becomes the current page
        Robolectric.buildActivity(PageA.class).setup();
        // Page changes are polled for rather than read at once; the sign the SDK stores is the
        // activity's canonical class name.
        await(() -> PageA.class.getCanonicalName().equals(AppConfig.currentPageSign));
    }

    @Test
    public void remoteConfigIsAppliedSavedAndMissingKeysGetDefaults() throws Exception {
        // Config values arrive as strings and are checked after parsing: the flag becomes a
        // boolean, the record cap becomes 50, and the active time of 30 is stored as 30000, a
        // factor of 1000.
        stub.configReply = "{\"result\":\"ok\",\"tag\":\"t9\",\"config\":{\"sdk.component.always.collect.enable\":\"true\","
                + "\"sdk.ias.one.req.max.records\":\"50\",\"sdk.ias.upload.bi.valid.active.min.time\":\"30\"}}";
        init();
        // the tag is set before the config is applied: wait for the last key the test checks
        await(() -> "t9".equals(AppConfig.dynamicTag) && AppConfig.alwaysCollectEnable);
        assertEquals(50, AppConfig.maxRecords);
        assertEquals(30000, AppConfig.validActiveMinTime);

        // the rows were saved: a reload restores them
        AppConfig.alwaysCollectEnable = false;
        AppConfig.maxRecords = 1;
        AppConfig.dynamicTag = null;
        // The fields were overwritten just above, so only the rows saved from the config reply can
        // restore them; the tag comes back too, so it is stored alongside the config.
        ConfigStore.getInstance().loadConfigs();
        assertTrue(AppConfig.alwaysCollectEnable);
        assertEquals(50, AppConfig.maxRecords);
        assertEquals("t9", AppConfig.dynamicTag);

        // a config without the keys falls back to the defaults and drops the rows
        AppConfig.sdkEnabled = false;
        // An empty map has none of the keys, so every field takes its default: false, 100 records
        // and 1000. sdkEnabled was cleared first, so its return to true shows that it is reset as
        // well.
        ConfigStore.getInstance().applyRemoteConfig(new HashMap());
        assertFalse(AppConfig.alwaysCollectEnable);
        assertEquals(100, AppConfig.maxRecords);
        assertEquals(1000, AppConfig.validActiveMinTime);
        assertTrue(AppConfig.sdkEnabled);
        // The value 7 survives the reload, so the empty config deleted the saved row instead of
        // storing 100 in its place.
        AppConfig.maxRecords = 7;
        ConfigStore.getInstance().loadConfigs();
        assertEquals(7, AppConfig.maxRecords);
    }

    @Test
    public void keyExchangeIsSavedAndRestored() throws Exception {
        init();
        // cid is set before exchangeKey because the exchange request body is checked to carry it.
        AppConfig.cid = "cid1";
        SecureClient.exchangeKey();
        assertEquals("cid1", new JSONObject(stub.exchangeRequests.get(0)).getString("cid"));
        assertEquals("S1", AppConfig.sid);
        // The expiry from the reply must lie more than 3,500,000 ms past the current time.
        assertTrue(AppConfig.expire > System.currentTimeMillis() + 3500000);
        long expire = AppConfig.expire;

        // All four session fields are cleared, so loadConfigs must bring back sid, key, etype and
        // the exact expire value from storage.
        AppConfig.sid = AppConfig.key = AppConfig.etype = null;
        AppConfig.expire = 0;
        ConfigStore.getInstance().loadConfigs();
        assertEquals("S1", AppConfig.sid);
        assertEquals("K1", AppConfig.key);
        assertEquals("aes", AppConfig.etype);
        assertEquals(expire, AppConfig.expire);
        // No log message written during the exchange or the reload may contain the exchanged key.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("K1"));
        }
    }

    /**
     * The exit time doubles as the row id, and the enter time is set 1000 ms earlier;
     * insertPage("p1", 5000) gives id 5000 entered at 4000, and the uploaded exitTime is expected
     * to equal that id.
     */
    private static void insertPage(String name, long exit) {
        PageEventDao.getInstance().insertEvent(new PageEventBuilder().withPageName(name).withFrom("null")
                .withEnterTime(exit - 1000).withId(exit).withTitle("T").withIsExit("0").build());
    }

    @Test
    public void flushUploadsPagesEncryptedAndDeletesThem() throws Exception {
        init();
        insertPage("p1", 5000);
        CoreManager.getInstance().flush();
        // The row count reaches zero only after the exchange, the upload and the deletion, so the
        // recorded requests can be read afterwards without another wait.
        await(() -> PageEventDao.getInstance().count() == 0);
        assertEquals(1, stub.exchangeRequests.size()); // the key had expired
        // The recorded upload names appid and channel and holds a data array whose first element
        // is the inserted page.
        JSONObject sent = new JSONObject(stub.uploads.get(0));
        assertEquals("app1", sent.getString("appid"));
        assertEquals("ch1", sent.getString("channel"));
        JSONObject page = sent.getJSONArray("data").getJSONObject(0);
        assertEquals("p1", page.getString("page"));
        assertEquals(5000, page.getLong("exitTime"));
    }

    @Test
    public void uploadStopsWhenARoundDeletesNothing() throws Exception {
        init();
        insertPage("p1", 5000);
        // errno 0 with result 1 counts as a round that deleted nothing, so the SDK must stop
        // instead of sending the same row again.
        stub.uploadReply = "{\"errno\":0,\"data\":{\"result\":1}}";
        CoreManager.getInstance().flush();
        await(() -> stub.uploads.size() == 1);
        // settle runs once the first upload is seen, so that a second round, if the SDK started
        // one, would show up in the count.
        settle();
        assertEquals(1, stub.uploads.size());
        assertEquals(1, PageEventDao.getInstance().count());
    }

    @Test
    public void unauthorizedUploadReExchangesOnce() throws Exception {
        init();
        // A session that never expires is set, so only the stub's rejection can trigger an
        // exchange.
        AppConfig.sid = "S0";
        AppConfig.key = "K0";
        AppConfig.expire = Long.MAX_VALUE;
        insertPage("p1", 5000);
        stub.uploadRejects = 1;
        CoreManager.getInstance().flush();
        await(() -> PageEventDao.getInstance().count() == 0);
        assertEquals(1, stub.exchangeRequests.size());
        assertEquals("S1", AppConfig.sid);

        // a later 401 in the same process is again followed by one exchange
        insertPage("p2", 6000);
        // The rejection is armed again; a second exchange shows that the one re-exchange applies
        // to each rejected upload, not once per process.
        stub.uploadRejects = 1;
        CoreManager.getInstance().flush();
        await(() -> PageEventDao.getInstance().count() == 0);
        assertEquals(2, stub.exchangeRequests.size());
    }
}
