package com.huawei.ziri.service;

/**
 * Stands in for the wake-up engine's listener interface (com.huawei.ziri): AIDL contract of the callbacks the wake-up service sends.
 */
public interface IWakeupEventListener extends android.os.IInterface {
    void onInit() throws android.os.RemoteException;

    void onError(int errorCode, String msg) throws android.os.RemoteException;

    void onWakeup(boolean status, String msg) throws android.os.RemoteException;

    /**
     * Local-side binder: unpacks each call and hands it to the implementation.
     */
    abstract class Stub extends android.os.Binder implements IWakeupEventListener {
        private static final String DESCRIPTOR = "com.huawei.ziri.service.IWakeupEventListener";

        static final int TRANSACTION_onInit = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_onError = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onWakeup = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWakeupEventListener asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWakeupEventListener) {
                return (IWakeupEventListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
            throws android.os.RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onInit: {
                    data.enforceInterface(DESCRIPTOR);
                    onInit();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    String msg = data.readString();
                    onError(errorCode, msg);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWakeup: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean status = data.readInt() != 0;
                    String msg = data.readString();
                    onWakeup(status, msg);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWakeupEventListener {
            private final android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onInit() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onInit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errorCode, String msg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    _data.writeString(msg);
                    remote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWakeup(boolean status, String msg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status ? 1 : 0);
                    _data.writeString(msg);
                    remote.transact(Stub.TRANSACTION_onWakeup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
