/*
 * Checks how SdkManager.init creates, migrates and restores the gtcid, fetches the OAID, and
 * stores runtime rows and stat records in its database. Each test calls init on the Robolectric
 * application and then inspects the DAOs that init exposes. Alternatively, it reloads GtcConfigDao
 * from a new GtcDbHelper to prove a value reached the database rather than only memory. Several
 * steps call init again on the same application to see what a later start reads back.
 */
package com.getui.gtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.getui.gtc.core.SdkManager;
import com.getui.gtc.dao.GtcConfigDao;
import com.getui.gtc.dao.GtcDbHelper;
import com.getui.gtc.dao.LogDao;
import com.getui.gtc.dao.RuntimeDao;
import com.getui.gtc.data.prefs.PrefsStore;
import com.getui.gtc.entity.SdkInfo;
import com.getui.gtc.entity.StatRecord;
import com.getui.gtc.stub.OaidSource;
import com.getui.gtc.util.Codec;
import com.getui.gtc.util.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GtcJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static fields in OaidSource and Config outlive a single test, so they are reset before
        // each one.
        OaidSource.value = null;
        com.getui.gtc.core.Config.defaultGtcid = null;
        com.getui.gtc.core.Config.enabled = false;
    }

    /**
     * A new helper and a freshly loaded DAO reflect only what is stored, not what SdkManager holds
     * in memory.
     */
    private GtcConfigDao reloaded() {
        GtcConfigDao dao = new GtcConfigDao(new GtcDbHelper(app));
        dao.load();
        return dao;
    }

    @Test
    public void startMakesSavesAndBroadcastsGtcid() {
        SdkManager.getInstance().init(app);
        String gtcid = SdkManager.getInstance().configDao.gtcid;
        // A newly made gtcid is 32 characters long; the broadcast uses the package name as both
        // its action and its target package, and carries the id under the gicid extra.
        assertEquals(32, gtcid.length());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(app.getPackageName(), sent.getAction());
        assertEquals(app.getPackageName(), sent.getPackage());
        assertEquals(gtcid, sent.getStringExtra("gicid"));
        // The same id must also be written to external storage and to the database, the places a
        // later start reads from.
        assertEquals(gtcid, DeviceUtil.getSdcardGtcid());
        assertEquals(gtcid, reloaded().gtcid);
    }

    @Test
    public void gtcidSourcesAndWhichWins() {
        // An id left under the gicid prefs key is moved on init into the database and the external
        // copy, after which the prefs value reads as empty.
        PrefsStore.getInstance(app).putString("gicid", "old-id");
        SdkManager.getInstance().init(app); // old prefs key migrates to db and external copy
        assertEquals("old-id", reloaded().gtcid);
        assertEquals("", PrefsStore.getInstance(app).getString("gicid"));
        assertEquals("old-id", DeviceUtil.getSdcardGtcid());

        // The external copy now differs from the database row, so the next init shows which source
        // wins while the row exists.
        DeviceUtil.saveGtcidToSdcard("ext-id");
        SdkManager.getInstance().init(app); // a saved db row is kept
        assertEquals("old-id", SdkManager.getInstance().configDao.gtcid);

        app.deleteDatabase("gtc.db");
        SdkManager.getInstance().init(app); // only the external copy left: restored
        assertEquals("ext-id", reloaded().gtcid);

        app.deleteDatabase("gtc.db");
        com.getui.gtc.core.Config.defaultGtcid = "default-id";
        DeviceUtil.saveGtcidToSdcard("ext-2");
        SdkManager.getInstance().init(app); // default and external differ: external wins
        assertEquals("ext-2", reloaded().gtcid);
    }

    @Test
    public void initFetchesOaidAndSavesRow102() throws Exception {
        OaidSource.value = "oaid-1";
        SdkManager.getInstance().init(app);
        String oaid = null;
        // The OAID is fetched asynchronously, so the database is reloaded every 20 ms for up to
        // 250 tries, about 5 s, until the value appears.
        for (int i = 0; i < 250 && !"oaid-1".equals(oaid); i++) {
            Thread.sleep(20);
            oaid = reloaded().oaid;
        }
        assertEquals("oaid-1", oaid);
    }

    @Test
    public void runtimeStoreLoadsBackWhatWasSaved() {
        SdkManager.getInstance().init(app);
        RuntimeDao runtime = SdkManager.getInstance().runtimeDao;
        // Two saves under the same keys, 1 and 5, leave a single value: the later one, 222, which
        // loads back as startTime.
        runtime.saveLong(1, 5, 111);
        runtime.saveLong(1, 5, 222); // same key: replaced
        // The SdkInfo with id 2 and the saveLong for id 2, key 15 end up in the same entry, whose
        // enabledState reads back as 1.
        SdkInfo info = new SdkInfo();
        info.id = 2;
        info.mac = "aa:bb";
        runtime.saveInfo(info);
        runtime.saveLong(2, 15, 1);
        // The bytes are passed through Codec.transform with Config.key before saving, and
        // cachedSysInfo must read back as sys, so the load reverses the transform.
        runtime.saveBytes(1, 21, Codec.transform("sys".getBytes(), com.getui.gtc.core.Config.key));

        // The second init rebuilds runtimeDao from the table; Config.enabled was false after
        // setUp, so reading true shows it came from the loaded rows.
        SdkManager.getInstance().init(app);
        RuntimeDao loaded = SdkManager.getInstance().runtimeDao;
        assertEquals(222, loaded.startTime);
        assertEquals(2, loaded.entries.size());
        assertEquals("aa:bb", loaded.entries.get(2).mac);
        assertEquals(1, loaded.entries.get(2).enabledState);
        assertTrue(com.getui.gtc.core.Config.enabled);
        assertEquals("sys", com.getui.gtc.core.Config.cachedSysInfo);
    }

    @Test
    public void statLogInsertQueryAndDelete() {
        SdkManager.getInstance().init(app);
        LogDao log = SdkManager.getInstance().logDao;
        // Three records are inserted with send values 10, 20, 30 and receive values 11, 21, 31;
        // ids run from 1 to 3 in insert order, so the latest record is id 3 with 30 and 31.
        for (int i = 1; i <= 3; i++) {
            StatRecord r = new StatRecord();
            r.send = i * 10;
            r.receive = i * 10 + 1;
            assertTrue(log.insertRecord(r));
        }
        assertEquals(3, log.queryAll().size());
        StatRecord latest = log.queryLatest();
        assertEquals(3, latest.id);
        assertEquals(30, latest.send);
        assertEquals(31, latest.receive);
        // deleteBeforeLatest removes every row except the newest, leaving one; deleteAll then
        // empties the table.
        assertTrue(log.deleteBeforeLatest());
        assertEquals(1, log.queryAll().size());
        assertTrue(log.deleteAll());
        assertEquals(0, log.queryAll().size());
    }

    @Test
    public void deleteBeforeLatestOnEmptyTable() {
        SdkManager.getInstance().init(app);
        LogDao log = SdkManager.getInstance().logDao;
        // With no latest row to keep, deleteBeforeLatest still returns true and leaves the table
        // empty.
        assertTrue(log.deleteBeforeLatest());
        assertEquals(0, log.queryAll().size());
    }
}
