/*
 * Binder interface for a one-way callback that carries a single boolean. Stub runs in the
 * receiving process: it checks each incoming transaction and passes the boolean on to
 * notifySyncCaasSpDataResult. Proxy wraps a remote binder and sends that boolean as an int in a
 * one-way transaction. asInterface chooses between the local object and a Proxy. Default does
 * nothing.
 */
package com.huawei.hicaas.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One-way callback that reports whether the CaaS shared preference data were synced.
 */
public interface ICaasDataSyncCallback extends IInterface {
    void notifySyncCaasSpDataResult(boolean result) throws RemoteException;

    public static abstract class Stub extends Binder implements ICaasDataSyncCallback {
        /**
         * Both sides must use the same descriptor, because enforceInterface checks it against the
         * token that writeInterfaceToken wrote.
         */
        private static final String DESCRIPTOR = "com.huawei.hicaas.aidl.ICaasDataSyncCallback";

        /**
         * Stub and Proxy share this code, so a call is matched to its handler through it.
         */
        static final int TRANSACTION_notifySyncCaasSpDataResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. In the same process it returns the local object, so no
         * parcel is used; otherwise it returns a Proxy.
         */
        public static ICaasDataSyncCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICaasDataSyncCallback) {
                return (ICaasDataSyncCallback) iin;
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
                case TRANSACTION_notifySyncCaasSpDataResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // Matches the Proxy, which writes 1 or 0, so any nonzero value reads as true.
                    boolean result = data.readInt() != 0;
                    notifySyncCaasSpDataResult(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICaasDataSyncCallback {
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
            public void notifySyncCaasSpDataResult(boolean result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result ? 1 : 0);
                    // The reply is null and FLAG_ONEWAY is set, so this returns without waiting
                    // for the receiver. The finally block recycles the parcel even if transact
                    // throws.
                    mRemote.transact(Stub.TRANSACTION_notifySyncCaasSpDataResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * A no-op implementation whose asBinder returns null.
     */
    public static class Default implements ICaasDataSyncCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void notifySyncCaasSpDataResult(boolean result) throws RemoteException {
        }
    }
}
