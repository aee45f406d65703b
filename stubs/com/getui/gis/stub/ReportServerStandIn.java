// Stand-in for the report server that HttpHelper.postJson posts to.
// One-shot HTTP/1.1 responder on 127.0.0.1: it decrypts the request body with the project's own
// SessionEncryptor (keyed by the GT_C_T/GT_C_K/GT_T request headers), and answers with the status and
// reply text the run gives it, encrypted the same way, echoing those three headers in their exact case.
// A plain ServerSocket is used because the JDK's HttpServer rewrites header-name case.
package com.getui.gis.stub;

import com.getui.gis.sdk.crypto.EncryptorRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ReportServerStandIn implements Runnable {

    private static final String[] KEY_HEADERS = {"GT_C_T", "GT_C_K", "GT_T"};

    private final ServerSocket server;
    private final int status;
    private final String replyText;
    private final Thread thread;
    private volatile String receivedText;

    public ReportServerStandIn(int status, String replyText) throws IOException {
        this.status = status;
        this.replyText = replyText;
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(10000);
        thread = new Thread(this, "report-server-stand-in");
        thread.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    /** Waits for the one exchange and gives the decrypted request body (null if none arrived). */
    public String awaitRequest(long timeoutMillis) throws InterruptedException {
        thread.join(timeoutMillis);
        return receivedText;
    }

    @Override
    public void run() {
        // Serves one connection only, then closes; a second request is refused.
        try (ServerSocket s = server; Socket socket = s.accept()) {
            socket.setSoTimeout(10000);
            InputStream in = socket.getInputStream();
            readLine(in); // request line
            Map<String, String> headers = new HashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            // Only a Content-Length body is read; a chunked body, which HTTP/1.1 servers accept,
            // arrives empty here.
            int length = 0;
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(e.getValue());
                }
            }
            byte[] body = new byte[length];
            int off = 0;
            while (off < length) {
                int n = in.read(body, off, length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            EncryptorRegistry.Encryptor encryptor = EncryptorRegistry.create().getProvider("0");
            byte[] plain = encryptor.encrypt(body, headers);
            receivedText = plain == null ? null : new String(plain, StandardCharsets.UTF_8);

            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status == 200 ? " OK" : " Error").append("\r\n");
            byte[] out = new byte[0];
            if (status == 200 && replyText != null) {
                for (String name : KEY_HEADERS) {
                    head.append(name).append(": ").append(headers.get(name)).append("\r\n");
                }
                out = encryptor.encrypt(replyText.getBytes(StandardCharsets.UTF_8), headers);
            }
            head.append("Content-Length: ").append(out.length).append("\r\nConnection: close\r\n\r\n");
            OutputStream os = socket.getOutputStream();
            os.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            os.write(out);
            os.flush();
        } catch (Exception e) {
            receivedText = null;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.ISO_8859_1.name());
    }
}
