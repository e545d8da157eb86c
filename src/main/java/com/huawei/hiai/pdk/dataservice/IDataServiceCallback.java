/*
 * Binder contract for a single call, onResult(String), which hands a string back across processes.
 * Stub.asInterface turns a received binder into the local implementation or a Proxy.
 * Proxy.onResult writes the descriptor token and the string and performs a two-way transact;
 * Stub.onTransact checks the token, reads the string and calls the implementer's onResult.
 * IDataService takes objects of this type as its callback argument.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDataServiceCallback extends IInterface {
    /**
     * onResult
     *
     * @param onResultBack callback result
     * @throws RemoteException
     */
    void onResult(String onResultBack) throws RemoteException;

    abstract class Stub extends Binder implements IDataServiceCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.dataservice.IDataServiceCallback";
        static final int TRANSACTION_ON_RESULT = 1;

        /**
         * A null binder gives null. A same-process binder registered with DESCRIPTOR gives the
         * Stub itself. Anything else is wrapped in a Proxy.
         */
        public static IDataServiceCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDataServiceCallback)) {
                return new Proxy(iBinder);
            }
            return (IDataServiceCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Code 1 runs onResult with the string read from the parcel, which is null if the sender
         * wrote null. The interface-descriptor query is answered with DESCRIPTOR, and other codes
         * fall through to Binder.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != INTERFACE_TRANSACTION) {
                if (code != TRANSACTION_ON_RESULT) {
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface(DESCRIPTOR);
                onResult(data.readString());
                reply.writeNoException();
                return true;
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        public static class Proxy implements IDataServiceCallback {
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.hiai.pdk.dataservice.IDataServiceCallback
            public void onResult(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    // With flags 0 the caller blocks until the implementer's onResult has returned
                    // on the other side. readException rethrows any failure the receiver reported.
                    this.mRemote.transact(TRANSACTION_ON_RESULT, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
