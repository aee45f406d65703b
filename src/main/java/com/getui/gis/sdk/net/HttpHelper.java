/*
 * Sends HTTP POST requests and returns the body of a 200 response as bytes, or null on any other
 * status or any exception. post configures the connection and, when encryption is on, swaps the
 * body for an encrypted payload and merges that payload's headers into the request headers. It
 * then writes the body and reads the reply through readAll. When encryption is on, it passes that
 * reply, with the first value of each response header, to a provider for conversion. postJson only
 * fixes the content type.
 */
package com.getui.gis.sdk.net;

import com.getui.gis.sdk.crypto.CipherRegistry;
import com.getui.gis.sdk.crypto.CipherRegistry.CipherProvider.EncryptedPayload;
import com.getui.gis.sdk.crypto.EncryptorRegistry;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpHelper {

    /**
     * Adds rather than sets each header, so a key already on the connection, such as Content-Type,
     * gets a second value; a null connection or map does nothing.
     */
    private static void addHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (conn != null && headers != null) {
            for (String key : headers.keySet()) {
                conn.addRequestProperty(key, headers.get(key));
            }
        }
    }

    public static byte[] readAll(InputStream in) {
        ByteArrayOutputStream out = null;
        byte[] result = null;

        try {
            out = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len = 0;
            // A null stream makes read throw here; that and any read error are logged and null is
            // returned, and the stream is closed in every case.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            result = out.toByteArray();
        } catch (Throwable e) {
            LogUtil.logThrowable(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (Throwable e2) {
                LogUtil.logThrowable(e2);
            }
        }

        return result;
    }

    public static byte[] post(String url, byte[] data, Map<String, String> headers, String contentType, boolean isEnc) {
        DataOutputStream out = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        byte[] result = null;

        try {
            URL object = new URL(url);

            if (SslHelper.isHttps(url)) {
                conn = (HttpsURLConnection) object.openConnection();
            } else {
                conn = (HttpURLConnection) object.openConnection();
            }

            // Both timeouts are 30000 ms, so a stalled connect or read fails after 30 seconds and
            // post returns null.
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Redirects are not followed, so a 3xx reply falls through the 200 check and yields
            // null.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("Content-Type", contentType);

            if (isEnc) {
                EncryptedPayload payload = CipherRegistry.create().getProvider("0").encrypt(data);
                Map<String, String> cipherHeaders = payload.getHeaders();
                // 合并加密 chiper 请求头
                if (headers == null) {
                    headers = cipherHeaders;
                } else {
                    // putAll writes into the caller's map, so the cipher headers stay in it after
                    // the call and replace any same-named keys.
                    headers.putAll(cipherHeaders);
                }
                // From here on data is the encrypted body, and that is what gets written below.
                data = payload.getData();
                LogUtil.logMessage("encrypt header:" + headers);
            }

            addHeaders(conn, headers);

            // With null data nothing is written, so the request goes out with an empty body.
            if (data != null) {
                out = new DataOutputStream(conn.getOutputStream());
                out.write(data, 0, data.length);
                out.flush();
            }

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                result = readAll(in);
                if (isEnc) {
                    Map<String, String> resHeaders = new HashMap<>();
                    for (String header : conn.getHeaderFields().keySet()) {
                        // Only the first value of each header is kept; HttpURLConnection lists the
                        // status line under a null key, which HashMap accepts.
                        resHeaders.put(header, conn.getHeaderFields().get(header).get(0));
                    }
                    LogUtil.logMessage("decrypt header:" + resHeaders);
                    result = EncryptorRegistry.create().getProvider("0").encrypt(result, resHeaders);
                }
            }
        } catch (Throwable e) {
            // Any failure, including a malformed URL or a failing provider, is logged and reported
            // as null rather than thrown.
            LogUtil.logThrowable(e);

            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable e2) {
                    LogUtil.logThrowable(e2);
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e2) {
                    LogUtil.logThrowable(e2);
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    public static byte[] postJson(String url, byte[] jsonData, Map<String, String> headers, boolean isEnc) {
        return post(url, jsonData, headers, "application/json", isEnc);
    }

}
