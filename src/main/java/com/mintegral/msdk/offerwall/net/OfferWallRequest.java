/*
 * Each call to request starts its own thread. That thread sends the params as a UTF-8 form body,
 * reads the whole reply when the status is 200, and parses it as a CampaignUnit. Every outcome
 * reaches the callback through a post to the main looper, so the callback never runs on the worker
 * thread. The connection is disconnected in the finally block on every path.
 */
package com.mintegral.msdk.offerwall.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.base.common.net.RequestParams;
import com.mintegral.msdk.base.entity.CampaignUnit;
import com.mintegral.msdk.base.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Posts the offer wall form to the ad server on a worker thread and hands the parsed answer to
 * the callback on the main looper.
 */
public class OfferWallRequest {
    private static final int TIMEOUT_MS = 15000;

    /**
     * The context is neither kept nor used.
     */
    public OfferWallRequest(Context context) {
    }

    public void request(final String url, final RequestParams params, final OfferWallRequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the failure comes before a status is read, such as a bad url or a
                // refused connection, so onLoadFailed then gets -1 as its code.
                int status = -1;
                HttpURLConnection conn = null;
                try {
                    // Null params send an empty body.
                    byte[] body = (params == null ? "" : params.toFormBody()).getBytes(StandardCharsets.UTF_8);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // Fixed-length mode sends Content-Length from the byte count, so the body must
                    // be fully built before this point.
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                    status = conn.getResponseCode();
                    // Only 200 counts as success; a 204, for example, is reported as "http error
                    // 204". The return still runs finally, which disconnects.
                    if (status != HttpURLConnection.HTTP_OK) {
                        deliverFailure(callback, status, "http error " + status);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = in.read(chunk)) != -1) {
                        buffer.write(chunk, 0, n);
                    }
                    in.close();
                    // Only a JSON object parses. An array, an empty body or bad JSON throws and
                    // lands in the catch, which then reports the failure with code 200.
                    final CampaignUnit unit = CampaignUnit.parse(
                            new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8)));
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onLoadSuccess(unit);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtil.error("OfferWallRequest", "request failed " + e);
                    // getMessage can be null, and the callback then gets a null message.
                    deliverFailure(callback, status, e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void deliverFailure(final OfferWallRequestCallback callback, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoadFailed(code, msg);
                }
            }
        });
    }
}
