// Stand-in for the device OAID provider (the vendor identifier service on the handset).
// It hands out whatever id the run sets in value; null means the device gave none.
package com.getui.gtc.stub;

import android.content.Context;

public class OaidSource {

    public static volatile String value;

    public static String get(Context context) {
        return value;
    }
}
