/*
 * Binder contract for an argument-less onResult notification, built on the same pattern as
 * IDataServiceCallback. asInterface picks the local object or a Proxy. Proxy.onResult sends only
 * the interface token under code 1, and Stub.onTransact verifies the token and invokes the
 * implementer's onResult. No payload is written or read besides the token.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDataServiceMemoryFileCallback extends IInterface {
    /**
     * onResult
     *
     * @throws RemoteException
     */
    void onResult() throws RemoteException;

    /**
     * Its descriptor differs from IDataServiceCallback's, so the token check in onTransact rejects
     * calls meant for that interface even though both use transaction code 1.
     */
    abstract class Stub extends Binder implements IDataServiceMemoryFileCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.dataservice.IDataServiceMemoryFileCallback";
        static final int TRANSACTION_ON_RESULT = 1;

        public static IDataServiceMemoryFileCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDataServiceMemoryFileCallback)) {
                return new Proxy(iBinder);
            }
            return (IDataServiceMemoryFileCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Registering under DESCRIPTOR lets asInterface return this object directly to callers in
         * the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * No arguments are read after the token check. writeNoException tells the proxy's
         * readException that the call finished without error.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != INTERFACE_TRANSACTION) {
                if (code != TRANSACTION_ON_RESULT) {
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface(DESCRIPTOR);
                onResult();
                reply.writeNoException();
                return true;
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        public static class Proxy implements IDataServiceMemoryFileCallback {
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

            @Override // com.huawei.hiai.pdk.dataservice.IDataServiceMemoryFileCallback
            public void onResult() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Two-way call whose body holds only the token; readException surfaces any
                    // error the receiver reported.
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
