// Stand-in for the platform's ad-id bound service (the IBinder it hands to onServiceConnected).
// It answers transact codes 1 (the id) and 2 (the limit-tracking flag) with the values the run gives it.
package com.getui.gis.stub;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public class AdIdServiceStandIn extends Binder {

    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final String id;
    private final boolean limited;

    public AdIdServiceStandIn(String id, boolean limited) {
        this.id = id;
        this.limited = limited;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeString(id);
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                data.readInt();
                reply.writeNoException();
                reply.writeInt(limited ? 1 : 0);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
