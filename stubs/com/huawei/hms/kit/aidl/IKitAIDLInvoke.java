/*
 * Stands in for HMS Core's kit service interface (com.huawei.hms.kit.aidl.IKitAIDLInvoke), with
 * working Stub and Proxy marshalling: a kit request and the callback that gets its answer.
 */
package com.huawei.hms.kit.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKitAIDLInvoke extends IInterface {
    void kitAsyncCall(KitDataBuffer buffer, IKitAIDLCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IKitAIDLInvoke {
        static final String DESCRIPTOR = "com.huawei.hms.kit.aidl.IKitAIDLInvoke";

        static final int TRANSACTION_KIT_ASYNC_CALL = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IKitAIDLInvoke asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IKitAIDLInvoke ? (IKitAIDLInvoke) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_KIT_ASYNC_CALL) {
                data.enforceInterface(DESCRIPTOR);
                KitDataBuffer buffer = data.readInt() != 0 ? KitDataBuffer.CREATOR.createFromParcel(data) : null;
                kitAsyncCall(buffer, IKitAIDLCallback.Stub.asInterface(data.readStrongBinder()));
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IKitAIDLInvoke {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void kitAsyncCall(KitDataBuffer buffer, IKitAIDLCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (buffer != null) {
                        data.writeInt(1);
                        buffer.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_KIT_ASYNC_CALL, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
