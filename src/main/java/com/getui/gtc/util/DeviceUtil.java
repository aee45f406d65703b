/*
 * Device helpers: a build summary string, the Wi-Fi MAC address and its MD5, an IMEI format check,
 * and reading and writing an id in a file on external storage. The storage methods swallow every
 * failure, returning null or writing nothing, while getMac lets exceptions through.
 */
package com.getui.gtc.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class DeviceUtil {

    private static final String SDCARD_DIR = ".gtc";
    private static final String SDCARD_FILE = "id";

    public static String getSysInfo() {
        // Four values joined by pipes, e.g. maker|model|10|29.
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT;
    }

    public static String getMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // No catch here: a null service or null connection info throws to the caller.
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    private static File sdcardFile() {
        // Resolves to <external storage root>/.gtc/id; getSdcardGtcid and saveGtcidToSdcard share
        // this path.
        return new File(new File(Environment.getExternalStorageDirectory(), SDCARD_DIR), SDCARD_FILE);
    }

    public static String getSdcardGtcid() {
        try {
            File file = sdcardFile();
            if (!file.exists()) {
                return null;
            }
            // The buffer is sized from the file length. The loop repeats because read may return
            // fewer bytes than asked, and stops at end of stream.
            byte[] data = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
            }
            // trim removes surrounding whitespace and control characters, including any zero bytes
            // left in the buffer if the file shrank while being read.
            return new String(data, StandardCharsets.UTF_8).trim();
        } catch (Throwable e) {
            (new String[1])[0] = e.toString();
            return null;
        }
    }

    public static void saveGtcidToSdcard(String gtcid) {
        try {
            File file = sdcardFile();
            // The mkdirs result is not checked; if the directory is missing, the open below fails
            // and the error is swallowed.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(gtcid.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable e) {
            // API 29+ 分区存储会拒绝写入
            (new String[1])[0] = e.toString();
        }
    }

    public static boolean isValidImei(String imei) {
        // Accepts 14 or 15 hex digits that are not all zeros: "12345678901234" passes,
        // "000000000000000" and "1234" fail, and null fails.
        return imei != null && imei.matches("[0-9a-fA-F]{14,15}") && !imei.matches("0+");
    }

    public static String hashMac(String mac) {
        // A null mac gives null, because Md5Util catches the resulting exception.
        return Md5Util.md5(mac);
    }
}
