/*
 * Exercises page-view tracking, click capture and the float window that opens after a deep-link
 * login, using Robolectric activity controllers. Results are read from PageEventDao, EventTable
 * and the stub. A page view is stored when its activity pauses in the foreground, with the
 * previous page as its from value. If the process is at a background importance, the page is kept
 * in config instead and uploaded after a later background start. Click tests compare collecting
 * every click with collecting only views that match AppConfig.configList entries, each of which
 * pairs a page hash with a view path.
 */
package com.getui.gs.ias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.getui.gs.ias.core.AppConfig;
import com.getui.gs.ias.database.table.ConfigStore;
import com.getui.gs.ias.database.table.EventTable;
import com.getui.gs.ias.database.table.PageEventDao;
import com.getui.gs.ias.db.model.PageEvent;
import com.getui.gs.ias.floatwindow.ViewPathUtils;
import com.getui.gs.ias.response.PageConfig;
import com.getui.gs.ias.util.PropertiesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

/** Page tracking, click capture and circle-select. */
@RunWith(RobolectricTestRunner.class)
public class TrackingClickCircleTest extends IasTestBase {

    /**
     * The SDK uses PageA's canonical class name as the page name, and as the from value of the
     * page opened after it.
     */
    private static final String A = PageA.class.getCanonicalName();

    /**
     * Returns up to 100 stored page events; the tests index the list as first and second page, so
     * it comes back oldest first.
     */
    private static List<PageEvent> pages() {
        return PageEventDao.getInstance().query(100, PageEventDao.getInstance().queryMaxIds());
    }

    /**
     * Replaces the process list with a single entry for this package at the given importance, so
     * code that inspects running processes sees that state.
     */
    private static void setImportance(int importance) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = RuntimeEnvironment.getApplication().getPackageName();
        p.importance = importance;
        shadowOf(am).setProcesses(Collections.singletonList(p));
    }

    @Test
    public void leavingPagesRecordsPageViewsWithFromPage() throws Exception {
        init();
        ActivityController<PageA> a = Robolectric.buildActivity(PageA.class).setup();
        // settle lets the resume be handled before the pause, so the page has an enter time when
        // it leaves.
        settle();
        a.pause();
        await(() -> PageEventDao.getInstance().count() == 1);
        ActivityController<PageB> b = Robolectric.buildActivity(PageB.class).setup();
        settle();
        b.pause();
        await(() -> PageEventDao.getInstance().count() == 2);
        PageEvent first = pages().get(0), second = pages().get(1);
        assertEquals(A, first.getPageName());
        // The first page has no predecessor, so its from value is the literal string null.
        assertEquals("null", first.getFrom());
        assertEquals(PageB.class.getCanonicalName(), second.getPageName());
        assertEquals(A, second.getFrom());
        assertTrue(first.getExitTime() >= first.getEnterTime() && first.getEnterTime() > 0);
    }

    @Test
    public void backgroundPauseIsKeptAndSentOnBackgroundStart() throws Exception {
        init();
        ActivityController<PageA> a = Robolectric.buildActivity(PageA.class).setup();
        settle();
        // With the process marked as cached, the pause counts as going to the background: no row
        // is written, and the page name is kept in config, as the reload below shows.
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        a.pause();
        settle();
        assertEquals(0, PageEventDao.getInstance().count());
        // pageName is cleared so that loadConfigs alone must bring back the page kept during the
        // background pause.
        AppConfig.pageName = null;
        ConfigStore.getInstance().loadConfigs();
        assertEquals(A, AppConfig.pageName);

        // back in front after a background start: the kept page is stored and uploaded
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // A background-start flag combined with a foreground resume makes the SDK store and upload
        // the kept page, and then clear the flag back to 0.
        AppConfig.isBackgroundStart = "1";
        a.resume();
        await(() -> stub.uploads.size() == 1);
        JSONObject page = new JSONObject(stub.uploads.get(0)).getJSONArray("data").getJSONObject(0);
        assertEquals(A, page.getString("page"));
        assertEquals("0", AppConfig.isBackgroundStart);
    }

    @Test
    public void webViewTitleIsRecorded() throws Exception {
        init();
        ActivityController<WebPage> w = Robolectric.buildActivity(WebPage.class).setup();
        settle();
        // Real time must pass after the web page is shown before its title is recorded, so the
        // test sleeps 2600 ms and settles again before pausing.
        Thread.sleep(2600);
        settle();
        w.pause();
        await(() -> PageEventDao.getInstance().count() == 1);
        assertEquals("http://127.0.0.1/doc", pages().get(0).getWebviewTitle());
    }

    @Test
    public void fullCollectRecordsEveryClick() throws Exception {
        // With always-collect on, every clicked view is stored, so clicks on two different views
        // give two events; the flag is awaited because the config is applied asynchronously.
        stub.configReply = "{\"result\":\"ok\",\"config\":{\"sdk.component.always.collect.enable\":\"true\"}}";
        init();
        await(() -> AppConfig.alwaysCollectEnable);
        PageA a = Robolectric.buildActivity(PageA.class).setup().get();
        settle();
        a.button.performClick();
        a.other.performClick();
        await(() -> EventTable.getInstance().countEvents() == 2);
    }

    @Test
    public void configuredModeRecordsOnlyTheConfiguredView() throws Exception {
        init();
        // Waiting for tag t1 ensures the start-up config reply has been applied before configList
        // is set below.
        await(() -> "t1".equals(AppConfig.dynamicTag));
        // The activity is only created and started here, so the button exists for
        // ViewPathUtils.getViewPath, and configList can still be set before the page resumes.
        ActivityController<PageA> c = Robolectric.buildActivity(PageA.class).create().start();
        PageA a = c.get();
        // Only the button's path is listed, under the hashed name of PageA.
        AppConfig.configList = Collections.singletonList(new PageConfig(PropertiesUtils.hashPage(A), ViewPathUtils.getViewPath(a.button)));
        c.resume().visible();
        settle();
        // A click on the unlisted view must store nothing; settle runs first because storing is
        // not immediate.
        a.other.performClick();
        settle();
        assertEquals(0, EventTable.getInstance().countEvents());
        a.button.performClick();
        await(() -> EventTable.getInstance().countEvents() == 1);
    }

    @Test
    public void deepLinkLoginShowsFloatWindowAndMarks() throws Exception {
        // The login reply nests the access token under data.data, with errno 0 and result 0.
        stub.loginReply = "{\"errno\":0,\"data\":{\"result\":0,\"data\":{\"accessToken\":\"AT\"}}}";
        init();
        // The part after the scheme, TOKEN, is the login token the SDK sends; the link is passed
        // to the activity as its intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("geshu://TOKEN"));
        ActivityController<PageA> c = Robolectric.buildActivity(PageA.class, link).create().start();
        AppConfig.configList = Collections.singletonList(new PageConfig(PropertiesUtils.hashPage(A), ViewPathUtils.getViewPath(c.get().button)));
        c.resume().visible();
        // Login finishes asynchronously, so both the stored token and the enabled float window are
        // awaited.
        await(() -> "AT".equals(AppConfig.accessToken) && AppConfig.floatWindowEnabled);
        JSONObject login = new JSONObject(stub.logins.get(0));
        assertEquals("TOKEN", login.getString("token"));
        assertEquals("app1", login.getString("appid"));
        // The float window adds two overlay views, and exactly one of them is a TextView.
        await(() -> overlays(TextView.class) == 1 && overlays(View.class) == 2);
    }

    /**
     * Counts the WindowManagerGlobal views that are instances of type and have a window type other
     * than TYPE_BASE_APPLICATION, so activity windows are left out and only added overlays count.
     * Views without WindowManager.LayoutParams are skipped.
     */
    private static int overlays(Class<?> type) {
        int n = 0;
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (type.isInstance(v) && v.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                n++;
            }
        }
        return n;
    }
}
