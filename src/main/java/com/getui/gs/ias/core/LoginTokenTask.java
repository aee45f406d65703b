/*
 * Builds a JSON body from the token and appId, posts it to loginUrl and parses any reply, then
 * moves to the activity's UI thread to either start the mark overlay or show a toast.
 */
package com.getui.gs.ias.core;

import android.app.Activity;

import com.getui.gis.sdk.net.HttpHelper;
import com.getui.gs.ias.floatwindow.FloatWindowManager;
import com.getui.gs.ias.response.AccessTokenResponse;
import com.getui.gs.ias.util.Logger;
import com.getui.gs.ias.util.ToastUtils;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Posts the deep-link token to the login server. A good reply turns on the circle-select float
 * window for the activity; any other reply shows a toast.
 */
class LoginTokenTask implements Runnable {

    final PageTracker tracker;
    final String token;
    final Activity activity;

    LoginTokenTask(PageTracker tracker, String token, Activity activity) {
        this.tracker = tracker;
        this.token = token;
        this.activity = activity;
    }

    @Override
    public void run() {
        AccessTokenResponse response = null;
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("appid", AppConfig.appId);
            // The body is UTF-8 JSON with "token" and "appid". A null reply leaves response null,
            // which ends in the toast.
            byte[] data = HttpHelper.postJson(AppConfig.loginUrl, json.toString().getBytes("UTF-8"), null, false);
            if (data != null) {
                response = AccessTokenResponse.parse(data);
            }
        } catch (Throwable e) {
            // Any failure while building, posting or parsing also leaves response null, so the
            // user sees the toast.
            Logger.error(e);
        }

        if (response != null) {
            AppConfig.accessToken = response.getAccessToken();
            AppConfig.floatWindowEnabled = true;
            // currentActivity is set before show runs, because show takes its activity from there.
            AppConfig.currentActivity = new WeakReference<>(activity);
            // run may execute off the UI thread, while show must run on it, so both UI steps are
            // posted to the activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tracker.startMarkListening();
                    FloatWindowManager.getInstance().show();
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show("登录失败，请重新扫码");
                }
            });
        }
    }
}
