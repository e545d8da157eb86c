/*
 * Sends a resource-status map from one process to another in a single one-way Binder call. The
 * Proxy writes the map into a Parcel and transacts with code 1. Stub.onTransact then rebuilds the
 * map as a HashMap and passes it to the subclass's onGetResourceStatus. If transact returns false
 * and a default implementation was stored through setDefaultImpl, the Proxy calls that default
 * locally instead.
 */
package com.huawei.hicaas.mediaeffect.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IGetResourceStatusCallback extends IInterface {
    void onGetResourceStatus(Map map) throws RemoteException;

    abstract class Stub extends Binder implements IGetResourceStatusCallback {
        private static final String DESCRIPTOR = "com.huawei.hicaas.mediaeffect.api.IGetResourceStatusCallback";
        /**
         * Must equal the code the Proxy passes to transact and the one onTransact accepts.
         */
        static final int TRANSACTION_onGetResourceStatus = 1;

        public static IGetResourceStatusCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Allows at most one default per process: once one is stored, any further call throws; a
         * null argument returns false and leaves the slot unset.
         */
        public static boolean setDefaultImpl(IGetResourceStatusCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetResourceStatusCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Same-process callers get the Stub itself and call it directly, so the map they pass
            // arrives as the same object, not one rebuilt from a Parcel.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof IGetResourceStatusCallback)) {
                return new Proxy(binder);
            }
            return (IGetResourceStatusCallback) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface(DESCRIPTOR);
                // readHashMap needs a class loader to recreate custom value types; it uses the
                // loader of this object's runtime class, so those classes must be visible to it.
                // The receiver always gets a new HashMap, whatever Map type the sender used.
                onGetResourceStatus(data.readHashMap(getClass().getClassLoader()));
                return true;
            }
        }

        public static class Proxy implements IGetResourceStatusCallback {
            /**
             * Static and shared by every Proxy of this interface.
             */
            public static IGetResourceStatusCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.hicaas.mediaeffect.api.IGetResourceStatusCallback
            public void onGetResourceStatus(Map temp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Keys and values must be types Parcel can write; otherwise writeMap throws
                    // before transact runs, and the finally block still recycles the parcel.
                    data.writeMap(temp);
                    // Flag 1 makes the call one-way with no reply; the local fallback runs only on
                    // a false result with a default set.
                    if (!this.mRemote.transact(1, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGetResourceStatus(temp);
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }

    class Default implements IGetResourceStatusCallback {
        @Override // com.huawei.hicaas.mediaeffect.api.IGetResourceStatusCallback
        public void onGetResourceStatus(Map status) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
