/*
 * Carries one call, aamServiceCallback with a method byte and a Bundle, across a binder: Proxy
 * writes the interface token, the byte and the bundle in that order, and Stub.onTransact checks
 * the token and reads them back in the same order before calling the implementation.
 */
package com.huawei.aamsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stands in for the audio accessory manager's callback AIDL (com.huawei.aamsdk): the service reports
 * a method's result to the app, with working Stub and Proxy marshalling.
 */
public interface IAAMCallback extends IInterface {
    void aamServiceCallback(byte method, Bundle args) throws RemoteException;

    /**
     * Local-side binder: unpacks each call and hands it to the implementation.
     */
    abstract class Stub extends Binder implements IAAMCallback {
        private static final String DESCRIPTOR = "com.huawei.aamsdk.IAAMCallback";

        static final int TRANSACTION_aamServiceCallback = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAAMCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAAMCallback) {
                return (IAAMCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_aamServiceCallback) {
                data.enforceInterface(DESCRIPTOR);
                byte method = data.readByte();
                Bundle args = data.readBundle(getClass().getClassLoader());
                aamServiceCallback(method, args);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAAMCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void aamServiceCallback(byte method, Bundle args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByte(method);
                    data.writeBundle(args);
                    remote.transact(TRANSACTION_aamServiceCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
