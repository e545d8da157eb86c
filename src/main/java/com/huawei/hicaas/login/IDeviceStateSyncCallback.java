/*
 * Defines a callback through which a service hands a Bundle of device state back to a client, and
 * the marshalling for it. Stub.asInterface gives the local object or a Proxy. The Proxy sends each
 * call one-way, so the sender neither waits nor gets a reply. Stub.onTransact rebuilds the Bundle
 * and calls onDeviceStateSynced. Default ignores the call.
 */
package com.huawei.hicaas.login;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Bundle;

/**
 * One-way callback that hands over the synced state of a remote device.
 */
public interface IDeviceStateSyncCallback extends IInterface {
    void onDeviceStateSynced(Bundle bundle) throws RemoteException;

    /**
     * Receiving side: a subclass implements onDeviceStateSynced, and onTransact decodes each
     * incoming call into it.
     */
    public static abstract class Stub extends Binder implements IDeviceStateSyncCallback {
        private static final String DESCRIPTOR = "com.huawei.hicaas.login.IDeviceStateSyncCallback";

        static final int TRANSACTION_onDeviceStateSynced = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceStateSyncCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDeviceStateSyncCallback) {
                return (IDeviceStateSyncCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onDeviceStateSynced: {
                    data.enforceInterface(DESCRIPTOR);
                    // A 0 marker means the sender passed null. No reply is written, because the
                    // call arrives one-way and the caller holds no reply Parcel.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onDeviceStateSynced(bundle);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side: it wraps the receiver's binder and never waits for the receiver.
         */
        private static class Proxy implements IDeviceStateSyncCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDeviceStateSynced(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                // Only a request Parcel is obtained, because a one-way call has no reply; for the
                // same reason, an exception thrown in the receiver never reaches this caller.
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With FLAG_ONEWAY, transact returns without waiting for the receiver to run
                    // onDeviceStateSynced, so a slow receiver does not block the sender.
                    mRemote.transact(Stub.TRANSACTION_onDeviceStateSynced, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Accepts the call and does nothing; asBinder gives null.
     */
    public static class Default implements IDeviceStateSyncCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onDeviceStateSynced(Bundle bundle) throws RemoteException {
        }
    }
}
