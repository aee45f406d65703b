package com.getui.gis.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.getui.gis.sdk.thread.BackgroundExecutor;
import com.getui.gis.stub.AdIdServiceStandIn;
import com.getui.gis.stub.ReportServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GisJobsTest {

    private static final String REPLY = "{\"result\":\"ok\"}";

    private static BindUserRequest.Builder required() {
        return new BindUserRequest.Builder().setAppId("a").setGicid("g").setGiuid("u").setPhoneModel("m").setPkg("p");
    }

    @Test
    public void connectAsyncBindsAdIdServiceAndReportsId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "any"), new AdIdServiceStandIn("ad-123", false));
        AtomicReference<String> got = new AtomicReference<>();
        AdvertisingIdClient2.connectAsync(app, new AdvertisingIdClient2.AdvertisingIdListener() {
            public void onSuccess(AdvertisingIdClient2.AdvertisingIdInfo info) { got.set(info.getAdvertisingId()); }
            public void onFailure() { got.set("failure"); }
        });
        for (int i = 0; i < 250 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("ad-123", got.get());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void postJsonEncryptsRequestAndDecryptsReply() throws Exception {
        BindUserRequest req = required().setGiVersion("1").build();
        ReportServerStandIn server = new ReportServerStandIn(200, REPLY);
        byte[] reply = HttpHelper.postJson(server.url(), req.toJson().toString().getBytes(), new HashMap<>(), true);
        assertEquals(req.toJson().toString(), server.awaitRequest(5000));
        assertEquals(REPLY, new String(reply));
    }

    @Test
    public void postJsonGivesNullOnNon200() throws Exception {
        ReportServerStandIn server = new ReportServerStandIn(500, REPLY);
        assertNull(HttpHelper.postJson(server.url(), "{}".getBytes(), null, true));
    }

    @Test
    public void buildGivesNullWhenARequiredFieldIsEmpty() {
        assertNull(required().build());
        assertNull(required().setGiVersion("1").setPkg("").build());
    }

    @Test
    public void backgroundExecutorRunsTasksOnItsThread() throws Exception {
        CountDownLatch now = new CountDownLatch(1);
        CountDownLatch later = new CountDownLatch(1);
        AtomicReference<String> thread = new AtomicReference<>();
        BackgroundExecutor executor = BackgroundExecutor.getInstance();
        executor.post(() -> { thread.set(Thread.currentThread().getName()); now.countDown(); });
        assertTrue(now.await(5, TimeUnit.SECONDS));
        assertEquals("GI-3.1.7.0", thread.get());
        executor.postDelayed(later::countDown, 1000);
        assertFalse(later.await(200, TimeUnit.MILLISECONDS));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertTrue(later.await(5, TimeUnit.SECONDS));
    }
}
