// Stands in for the offer wall ad server, which cannot be had: a loopback HTTP server that
// decodes each posted form and answers with the status and campaign JSON a run gives it.
package com.mintegral.msdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalOfferWallServer {
    /** The decoded form of every POST to /offerwall, in order. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    /** The query of every hit on /ping. */
    public final List<String> pings = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private volatile int status = 500;
    private volatile String body = "";

    public LocalOfferWallServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/offerwall", this::handleOfferWall);
        server.createContext("/ping", this::handlePing);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String url() {
        return base() + "/offerwall";
    }

    /** Sets the answer to every following POST. */
    public void reply(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public void stop() {
        server.stop(0);
    }

    private void handleOfferWall(HttpExchange exchange) throws IOException {
        try {
            requests.add(decodeForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void handlePing(HttpExchange exchange) throws IOException {
        pings.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    static Map<String, String> decodeForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
