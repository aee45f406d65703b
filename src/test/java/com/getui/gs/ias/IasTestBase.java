package com.getui.gs.ias;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.getui.gs.ias.core.AppConfig;
import com.getui.gs.ias.core.CoreManager;
import com.getui.gs.ias.stub.IasServerStub;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Fresh singletons, AppConfig and stand-in per test; polling waits for the real threads. */
public abstract class IasTestBase {

    protected IasServerStub stub;

    public static class PageA extends Activity {
        public Button button, other;

        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            LinearLayout root = new LinearLayout(this);
            button = new Button(this);
            other = new Button(this);
            root.addView(button);
            root.addView(other);
            setContentView(root);
        }
    }

    public static class PageB extends Activity {
    }

    public static class WebPage extends Activity {
        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            WebView web = new WebView(this);
            setContentView(web);
            web.loadUrl("http://127.0.0.1/doc");
        }
    }

    @Before
    public void setUpIas() throws Exception {
        Field db = com.getui.gs.ias.database.IasDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((com.getui.gs.ias.database.IasDatabase) db.get(null)).close();
        }
        for (String c : new String[]{"database.IasDatabase", "database.table.ConfigStore", "database.table.PageEventDao",
                "database.table.EventTable", "database.table.TableDao", "core.CoreManager", "core.DataReporter"}) {
            set(Class.forName("com.getui.gs.ias." + c), "instance", null);
        }
        set(Class.forName("com.getui.gs.ias.secure.SecureClient"), "isReGerAlreadyAttempt", false);
        AppConfig.sdkEnabled = true;
        AppConfig.alwaysCollectEnable = false;
        AppConfig.alwaysHookEnable = true;
        AppConfig.floatWindowEnabled = false;
        AppConfig.configList = null;
        AppConfig.isBackgroundStart = "0";
        AppConfig.sid = AppConfig.key = AppConfig.etype = AppConfig.dynamicTag = AppConfig.cid = null;
        AppConfig.expire = 0;
        stub = new IasServerStub();
        stub.start();
        stub.configReply = "{\"result\":\"ok\",\"tag\":\"t1\",\"config\":{}}";
        stub.keyReply = "{\"errno\":0,\"data\":{\"result\":0,\"data\":{\"etype\":\"aes\",\"expire\":3600000,\"key\":\"K1\",\"sid\":\"S1\"}}}";
        stub.uploadReply = "{\"errno\":0,\"data\":{\"result\":0}}";
        AppConfig.CONFIG_URL = stub.url("/config");
        AppConfig.exchangeUrl = stub.url("/exchange");
        AppConfig.UPLOAD_URL = stub.url("/upload");
        AppConfig.loginUrl = stub.url("/login");
    }

    @After
    public void tearDownIas() {
        stub.stop();
    }

    protected void init() throws Exception {
        CoreManager.getInstance().init(RuntimeEnvironment.getApplication(), "app1", "key1", "ch1");
        await(() -> stub.configRequests.size() == 1);
    }

    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Polls (idling the main looper) until the condition holds; fails after 10 s. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets the executors' queued and delayed (500 ms) tasks run. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(150);
        }
    }
}
