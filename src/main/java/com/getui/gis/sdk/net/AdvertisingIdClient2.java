/*
 * Fetches the Google advertising id by binding to the Play services identifier service and calling
 * it through raw Binder transactions. connectAsync runs bind on a new thread through ConnectTask.
 * bind starts the service connection. Once connected, AdvertisingServiceConnection reads the id
 * and the tracking flag through AdvertisingIdStub, reports to the listener and unbinds. Results
 * arrive only through the listener.
 */
package com.getui.gis.sdk.net;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;

public class AdvertisingIdClient2 {

    /**
     * 异步获取 AdvertisingId
     */
    public static void connectAsync(Context context, AdvertisingIdListener listener) {
        new Thread(new ConnectTask(context, listener)).start();
    }

    /**
     * bind Google Play Service.
     */
    public static boolean bind(Context context, AdvertisingIdListener listener) {
        // Returns false on the main thread, so UI-thread callers must use connectAsync instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        // The listener is not called when this check or the next one returns false.
        if (context == null || listener == null) {
            return false;
        }

        try {
            // A missing Play Store package throws NameNotFoundException, which is caught here and
            // becomes false.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            return false;
        }
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        AdvertisingServiceConnection connection = new AdvertisingServiceConnection(listener, context);
        // True means only that binding started; the connection calls the listener later. When
        // bindService returns false, nothing calls the listener.
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }


    public static interface AdvertisingIdListener {

        void onSuccess(AdvertisingIdInfo advertisingIdInfo);

        void onFailure();
    }

    /**
     * AdvertisingIdInfo.
     */
    public static final class AdvertisingIdInfo {
        private final String advertisingId;
        private final boolean limitAdTracking;

        AdvertisingIdInfo(String advertisingId, boolean limitAdTracking) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTracking;
        }

        public String getAdvertisingId() {
            return advertisingId;
        }
    }

    /**
     * Simple java code for getting advertising Id.
     */
    static final class AdvertisingIdStub implements IInterface {

        /**
         * Binder received from the service connection; every transaction goes through it.
         */
        private IBinder remote;

        public AdvertisingIdStub(IBinder pRemote) {
            remote = pRemote;
        }

        /**
         * Get Id.
         */
        public String getAdvertisingId() throws android.os.RemoteException {
            String id;
            // Sends transaction code 1 with only the interface token and reads a string back.
            // readException rethrows any exception the remote side wrote, before the string is
            // read. The finally block recycles both parcels on every path.
            Parcel dataParcel = Parcel.obtain();
            Parcel replyParcel = Parcel.obtain();
            try {
                dataParcel.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                remote.transact(1, dataParcel, replyParcel, 0);
                replyParcel.readException();
                id = replyParcel.readString();
            } finally {
                replyParcel.recycle();
                dataParcel.recycle();
            }
            return id;
        }

        /**
         * Check limit tack.
         */
        public boolean isLimitAdTrackingEnabled(boolean limit) throws android.os.RemoteException {
            boolean limited = true;
            // Transaction code 2 sends the caller's flag as an int. A nonzero reply int means
            // tracking is limited.
            Parcel dataParcel = Parcel.obtain();
            Parcel replyParcel = Parcel.obtain();
            try {
                dataParcel.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                dataParcel.writeInt((limit ? 1 : 0));
                remote.transact(2, dataParcel, replyParcel, 0);
                replyParcel.readException();
                limited = replyParcel.readInt() != 0;
            } finally {
                replyParcel.recycle();
                dataParcel.recycle();
            }
            return limited;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
