/*
 * Binder IPC contract for a car-side operation manager with two calls: keepConnect returns a
 * boolean, and callBack delivers a string id with an optional Bundle. Stub is the receiving side.
 * A service subclasses it and implements both methods, and onTransact unpacks each incoming Parcel
 * and calls them. Proxy is the sending side: it packs the arguments into a Parcel and sends it to
 * the remote binder through transact. asInterface chooses between the two, so callers use the same
 * ICarOperateMgr type whether the object lives in their process or in another one.
 */
package com.huawei.hicarsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICarOperateMgr extends IInterface {
    void callBack(String uuid, Bundle bundle) throws RemoteException;

    boolean keepConnect() throws RemoteException;

    abstract class Stub extends Binder implements ICarOperateMgr {
        /**
         * Both sides must use the same transaction codes, because Proxy writes them and onTransact
         * dispatches on them.
         */
        static final int TRANSACTION_callBack = 2;
        static final int TRANSACTION_keepConnect = 1;
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so a Parcel meant for another interface is rejected.
         */
        private static final String DESCRIPTOR = "com.huawei.hicarsdk.ICarOperateMgr";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICarOperateMgr asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Inside the same process the binder is the Stub itself, so it is returned directly
            // and calls skip marshalling; a remote binder is wrapped in a Proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICarOperateMgr)) {
                return new Proxy(iBinder);
            }
            return (ICarOperateMgr) queryLocalInterface;
        }

        @Override // android.os.Binder, android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_keepConnect) {
                if (code != TRANSACTION_callBack) {
                    // INTERFACE_TRANSACTION is the framework's descriptor query; any other unknown
                    // code falls through to Binder's default handling.
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                // Reads in the same order that Proxy.callBack writes: the string, then an int flag
                // where nonzero means a Bundle follows and zero means null.
                callBack(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            boolean keepConnect = keepConnect();
            reply.writeNoException();
            // The boolean travels as an int, 1 for true and 0 for false, and Proxy treats any
            // nonzero value as true.
            reply.writeInt(keepConnect ? 1 : 0);
            return true;
        }

        private static class Proxy implements ICarOperateMgr {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.hicarsdk.ICarOperateMgr
            public boolean keepConnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 make this a blocking call that waits for the reply Parcel.
                    this.mRemote.transact(TRANSACTION_keepConnect, data, reply, 0);
                    // Rethrows any exception the remote side wrote into its reply, so the result
                    // is read only after a successful call.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both Parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hicarsdk.ICarOperateMgr
            public void callBack(String str, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_callBack, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
