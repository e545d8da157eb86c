/*
 * Stands in for HMS Core's kit answer interface (com.huawei.hms.kit.aidl.IKitAIDLCallback), with
 * working Stub and Proxy marshalling (one-way call).
 */
package com.huawei.hms.kit.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKitAIDLCallback extends IInterface {
    void call(KitDataBuffer buffer) throws RemoteException;

    abstract class Stub extends Binder implements IKitAIDLCallback {
        static final String DESCRIPTOR = "com.huawei.hms.kit.aidl.IKitAIDLCallback";

        static final int TRANSACTION_CALL = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IKitAIDLCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IKitAIDLCallback ? (IKitAIDLCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_CALL) {
                data.enforceInterface(DESCRIPTOR);
                call(data.readInt() != 0 ? KitDataBuffer.CREATOR.createFromParcel(data) : null);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IKitAIDLCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void call(KitDataBuffer buffer) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (buffer != null) {
                        data.writeInt(1);
                        buffer.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_CALL, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
