/*
 * Stand-in for the ias part's four servers (config, key exchange, page upload, circle-select
 * login) on 127.0.0.1. It does the protocol work: it decrypts and records each request, and
 * encodes the reply the run gives it (config: RC4 channel + Base64; upload: AES/ECB over gzip
 * under the key it handed out at the exchange).
 */
package com.getui.gs.ias.stub;

import android.util.Base64;

import com.getui.gs.ias.util.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class IasServerStub {

    /** JSON the config server answers, e.g. {"result":"ok","tag":..,"config":{..}}. */
    public volatile String configReply;
    /** JSON the exchange server answers; its data.data.sid/key are remembered to read uploads. */
    public volatile String keyReply;
    /** JSON the upload server answers, e.g. {"errno":0,"data":{"result":0}}. */
    public volatile String uploadReply;
    /** How many of the next uploads are answered 401. */
    public volatile int uploadRejects;
    /** JSON the login server answers. */
    public volatile String loginReply;

    /** Decoded request bodies, in arrival order. */
    public final List<String> configRequests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> exchangeRequests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> logins = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, String> keys = new HashMap<String, String>();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                configRequests.add(new String(CryptoUtil.decrypt(read(ex.getRequestBody())), "UTF-8"));
                answer(ex, 200, Base64.encode(CryptoUtil.encrypt(configReply.getBytes("UTF-8")), Base64.NO_WRAP));
            }
        });
        server.createContext("/exchange", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                exchangeRequests.add(new String(read(ex.getRequestBody()), "UTF-8"));
                try {
                    JSONObject d = new JSONObject(keyReply).getJSONObject("data").getJSONObject("data");
                    synchronized (keys) {
                        keys.put(d.getString("sid"), d.getString("key"));
                    }
                } catch (Exception ignored) {
                    // a reply without a key is sent as it is
                }
                answer(ex, 200, keyReply.getBytes("UTF-8"));
            }
        });
        server.createContext("/upload", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String sid = ex.getRequestHeaders().getFirst("sid");
                byte[] body = read(ex.getRequestBody());
                if (uploadRejects > 0) {
                    uploadRejects--;
                    answer(ex, 401, new byte[0]);
                    return;
                }
                String key;
                synchronized (keys) {
                    key = keys.get(sid);
                }
                try {
                    uploads.add(new String(gunzip(aes(Cipher.DECRYPT_MODE, sid, key, body)), "UTF-8"));
                    answer(ex, 200, aes(Cipher.ENCRYPT_MODE, sid, key, gzip(uploadReply.getBytes("UTF-8"))));
                } catch (Exception e) {
                    answer(ex, 401, new byte[0]);
                }
            }
        });
        server.createContext("/login", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                logins.add(new String(read(ex.getRequestBody()), "UTF-8"));
                answer(ex, 200, loginReply.getBytes("UTF-8"));
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** AES/ECB/PKCS5Padding, key = first 16 bytes of SHA-1(MD5(UTF-8 of sid + key)). */
    static byte[] aes(int mode, String sid, String key, byte[] data) throws Exception {
        byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-1")
                .digest(MessageDigest.getInstance("MD5").digest((sid + key).getBytes("UTF-8"))), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        return cipher.doFinal(data);
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    static byte[] gunzip(byte[] data) throws IOException {
        return read(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
