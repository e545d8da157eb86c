package com.huawei.aamsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stands in for the audio accessory manager's service AIDL (com.huawei.aamsdk): calls by method
 * number with a Bundle, and callback registration, with working Stub and Proxy marshalling. The
 * accessory service itself is not on this machine.
 */
public interface IAAMService extends IInterface {
    Bundle call(byte method, Bundle args) throws RemoteException;

    void asyncCall(byte method, Bundle args) throws RemoteException;

    void registerCallback(IAAMCallback callback) throws RemoteException;

    void unregisterCallback(IAAMCallback callback) throws RemoteException;

    /**
     * Local-side binder: unpacks each call and hands it to the implementation.
     */
    abstract class Stub extends Binder implements IAAMService {
        private static final String DESCRIPTOR = "com.huawei.aamsdk.IAAMService";

        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_asyncCall = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAAMService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAAMService) {
                return (IAAMService) iin;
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
            switch (code) {
                case TRANSACTION_call: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = call(data.readByte(), data.readBundle(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }
                case TRANSACTION_asyncCall:
                    data.enforceInterface(DESCRIPTOR);
                    asyncCall(data.readByte(), data.readBundle(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(IAAMCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IAAMCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAAMService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle call(byte method, Bundle args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByte(method);
                    data.writeBundle(args);
                    remote.transact(TRANSACTION_call, data, reply, 0);
                    reply.readException();
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void asyncCall(byte method, Bundle args) throws RemoteException {
                transactBundle(TRANSACTION_asyncCall, method, args);
            }

            @Override
            public void registerCallback(IAAMCallback callback) throws RemoteException {
                transactCallback(TRANSACTION_registerCallback, callback);
            }

            @Override
            public void unregisterCallback(IAAMCallback callback) throws RemoteException {
                transactCallback(TRANSACTION_unregisterCallback, callback);
            }

            private void transactBundle(int code, byte method, Bundle args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByte(method);
                    data.writeBundle(args);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private void transactCallback(int code, IAAMCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
