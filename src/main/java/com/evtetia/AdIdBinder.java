/*
 * Calls the advertising-id service over raw Binder transactions, without generated stubs. Each
 * call writes the interface token, makes a synchronous transact, reads the reply's exception
 * header and then its value, and recycles both parcels in finally.
 */
package com.evtetia;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls on Play services' advertising-id service: the id, and whether the user limits ad tracking.
 */
class AdIdBinder {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private final IBinder binder;

    AdIdBinder(IBinder binder) {
        this.binder = binder;
    }

    String getAdId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(1, data, reply, 0);
            // Rethrows an exception that the service wrote into the reply before the result is
            // read.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    boolean getLimitAdTracking(boolean defaultValue) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The default goes over as 1 or 0; any nonzero reply int reads as true.
            data.writeInt(defaultValue ? 1 : 0);
            binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
