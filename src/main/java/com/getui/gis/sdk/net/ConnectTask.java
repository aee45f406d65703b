/*
 * Runnable that calls AdvertisingIdClient2.bind with the stored context and listener, so
 * connectAsync can bind off the main thread as bind requires. bind's boolean result is discarded.
 */
package com.getui.gis.sdk.net;

import android.content.Context;

final class ConnectTask implements Runnable {
    final Context context;
    final AdvertisingIdClient2.AdvertisingIdListener listener;
    ConnectTask(Context context, AdvertisingIdClient2.AdvertisingIdListener listener) {
        this.context = context;
        this.listener = listener;
    }
    @Override
    public void run() {
        AdvertisingIdClient2.bind(context, listener);
    }
}
