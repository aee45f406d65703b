/*
 * Receives the Binder from the advertising id service, reads the id and the tracking flag through
 * AdvertisingIdStub, tells the listener the outcome and unbinds itself. Each of the three steps
 * catches and logs its own exceptions. So a failed read still leads to onFailure, and a listener
 * that throws still leads to unbinding.
 */
package com.getui.gis.sdk.net;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AdvertisingServiceConnection implements ServiceConnection {

    final AdvertisingIdClient2.AdvertisingIdListener listener;
    final Context context;

    AdvertisingServiceConnection(AdvertisingIdClient2.AdvertisingIdListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AdvertisingIdClient2.AdvertisingIdInfo advertisingIdInfo = null;
        try {
            AdvertisingIdClient2.AdvertisingIdStub stub = new AdvertisingIdClient2.AdvertisingIdStub(service);
            // Any exception from either call leaves advertisingIdInfo null, which becomes an
            // onFailure call below.
            advertisingIdInfo = new AdvertisingIdClient2.AdvertisingIdInfo(stub.getAdvertisingId(), stub.isLimitAdTrackingEnabled(true));
        } catch (Exception e) {
            LogUtil.logMessage(e.toString());
        }
        try {
            if (advertisingIdInfo != null) {
                listener.onSuccess(advertisingIdInfo);
            } else {
                listener.onFailure();
            }
        } catch (Exception e) {
            LogUtil.logMessage(e.toString());
        }
        try {
            // Unbinding here makes each connection one-shot.
            context.unbindService(this);
        } catch (Exception e) {
            LogUtil.logMessage(e.toString());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
