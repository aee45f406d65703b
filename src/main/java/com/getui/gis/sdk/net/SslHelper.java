/*
 * Helpers for HTTPS connections. installDefaultTrust gives a connection a socket factory from a
 * newly initialised SSLContext. isHttps checks a URL's scheme. useDefaultHostnameVerifier sets
 * hostname checking back to the platform default.
 */
package com.getui.gis.sdk.net;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SslHelper {

    public static void installDefaultTrust(HttpsURLConnection connection) {
        try {
            // A failure here, such as the protocol being unavailable, is logged and leaves the
            // connection's current factory in place.
            SSLContext context = SSLContext.getInstance("SSL");
            // null trust managers: the platform defaults verify the server certificate chain
            context.init(null, null, new SecureRandom());
            connection.setSSLSocketFactory(context.getSocketFactory());
        } catch (Throwable t) {
            LogUtil.logThrowable(t);
        }
    }

    public static boolean isHttps(String urlString) {
        return urlString.startsWith("https://");
    }

    public static void useDefaultHostnameVerifier(HttpsURLConnection connection) {
        connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }

}
