// Stand-in for the ad service (sync, ad, tracking, log and asset endpoints) on 127.0.0.1. It parses
// each request, records it, and answers in the JSON shapes ApiResponse, AdResponse and
// ConfigResponse read, with the config, campaigns and asset bytes the run gives it.
package io.voodoo.ads.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class AdServiceStandIn {

    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> campaigns = new ConcurrentHashMap<>();
    private final Map<String, byte[]> assets = new ConcurrentHashMap<>();
    private volatile String syncData = "null";
    private volatile boolean failLogs;

    private AdServiceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public static AdServiceStandIn start() throws IOException {
        return new AdServiceStandIn();
    }

    /** The address to use as the SDK's base url, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The "data" object of the sync answer (JSON text). */
    public void setSyncData(String json) {
        syncData = json;
    }

    /** The "data" object answered for ad_placement=placement (JSON text); none gives no fill. */
    public void setCampaign(String placement, String json) {
        if (json == null) campaigns.remove(placement); else campaigns.put(placement, json);
    }

    /** Bytes served at GET /assets/name. */
    public void putAsset(String name, byte[] bytes) {
        assets.put(name, bytes);
    }

    /** When set, POST /log answers HTTP 500. */
    public void setFailLogs(boolean fail) {
        failLogs = fail;
    }

    /** Each request seen: "METHOD /path?query", plus "\n" and the body for a POST. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public int count(String prefix) {
        int n = 0;
        for (String r : requests) if (r.startsWith(prefix)) n++;
        return n;
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String line = method + " " + path + (rawQuery == null ? "" : "?" + URLDecoder.decode(rawQuery, StandardCharsets.UTF_8));
            if ("POST".equals(method)) line += "\n" + readBody(exchange.getRequestBody());
            requests.add(line);
            Map<String, String> query = parseQuery(rawQuery);

            if ("GET".equals(method) && path.equals("/sync")) {
                reply(exchange, 200, "{\"data\":" + syncData + "}");
            } else if ("GET".equals(method) && path.equals("/ad")) {
                String campaign = campaigns.get(String.valueOf(query.get("ad_placement")));
                reply(exchange, 200, "{\"data\":" + (campaign == null ? "null" : campaign) + "}");
            } else if ("POST".equals(method) && path.equals("/log")) {
                if (failLogs) reply(exchange, 500, "{}"); else reply(exchange, 200, "{}");
            } else if (("POST".equals(method) && path.equals("/tracking")) || ("GET".equals(method) && path.equals("/track"))) {
                reply(exchange, 200, "{}");
            } else if ("GET".equals(method) && path.startsWith("/assets/") && assets.containsKey(path.substring(8))) {
                byte[] bytes = assets.get(path.substring(8));
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(bytes);
                }
            } else {
                reply(exchange, 404, "{\"error\":{\"code\":\"404\",\"name\":\"NOT_FOUND\",\"msg\":\"" + method + " " + path + "\"}}");
            }
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
