/*
 * Adapts a bound identifier service for OpenDeviceIdHolder: asInterface wraps the binder.
 * getIdInfo makes two raw Binder transactions through the proxy's remote object and returns their
 * results as a Pair of a string and a boolean.
 */
package com.bytedance.applog;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Pair;

public final class OpenDeviceIdClient implements OpenDeviceIdHolder.ServiceAdapter {

    @Override
    public Object asInterface(IBinder iBinder) {
        return OpenDeviceIdentifierService.Stub.asInterface(iBinder);
    }

    @Override
    public Object getIdInfo(Object service) throws RemoteException {
        String oaid;
        OpenDeviceIdentifierService openDeviceIdentifierService = (OpenDeviceIdentifierService) service;
        if (openDeviceIdentifierService == null) {
            return null;
        }
        // The service must be this Proxy type, otherwise the cast throws ClassCastException.
        OpenDeviceIdentifierService.Stub.Proxy proxy = (OpenDeviceIdentifierService.Stub.Proxy) openDeviceIdentifierService;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            // Transaction 1 returns a string; readException rethrows any error reported by the
            // remote side.
            proxy.remote.transact(1, data, reply, 0);
            reply.readException();
            oaid = reply.readString();
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact throws
            // RemoteException.
            reply.recycle();
            data.recycle();
        }
        boolean flag;
        data = Parcel.obtain();
        reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            proxy.remote.transact(2, data, reply, 0);
            reply.readException();
            // Transaction 2 returns an int, and any nonzero value becomes true.
            flag = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return new Pair<>(oaid, flag);
    }
}
