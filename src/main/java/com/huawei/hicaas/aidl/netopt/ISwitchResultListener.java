/*
 * Defines the one-way callback contract through which link changes are reported to a registered
 * listener as a map. asInterface returns a local Stub as is, or wraps a remote binder in a Proxy.
 * The Proxy writes the map with writeMap and sends it one-way, and Stub.onTransact reads it back
 * as a HashMap and dispatches to onLinkTurboNetworkChanged. A static default implementation
 * receives the call only when the transaction is not handled.
 */
package com.huawei.hicaas.aidl.netopt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface ISwitchResultListener extends IInterface {
    void onLinkTurboNetworkChanged(Map map) throws RemoteException;

    public static abstract class Stub extends Binder implements ISwitchResultListener {
        private static final String DESCRIPTOR = "com.huawei.hicaas.aidl.netopt.ISwitchResultListener";
        static final int TRANSACTION_onLinkTurboNetworkChanged = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISwitchResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ISwitchResultListener)) {
                return new Proxy(obj);
            }
            return (ISwitchResultListener) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // readHashMap resolves any parcelable values with this Stub's class loader. Keys
                // and values must be types that Parcel.writeMap can write. The implementation
                // receives a newly built HashMap, not the sender's map.
                onLinkTurboNetworkChanged(data.readHashMap(getClass().getClassLoader()));
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements ISwitchResultListener {
            public static ISwitchResultListener sDefaultImpl;
            private IBinder mRemote;

            @Override
            public void onLinkTurboNetworkChanged(Map state) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hicaas.aidl.netopt.ISwitchResultListener");
                    data.writeMap(state);
                    // Returns as soon as the one-way transaction is accepted, or when no default
                    // is set. Only an unhandled transaction with a default present reaches the
                    // local fallback, which gets the original map.
                    if (this.mRemote.transact(1, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onLinkTurboNetworkChanged(state);
                } finally {
                    data.recycle();
                }
            }

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.hicaas.aidl.netopt.ISwitchResultListener";
            }
        }

        public static ISwitchResultListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Same single-assignment rule as the network service: null returns false, and a second
         * assignment throws.
         */
        public static boolean setDefaultImpl(ISwitchResultListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }
    }

    public static class Default implements ISwitchResultListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onLinkTurboNetworkChanged(Map state) throws RemoteException {
        }
    }
}
