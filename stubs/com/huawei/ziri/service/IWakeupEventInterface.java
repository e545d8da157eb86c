package com.huawei.ziri.service;

/**
 * Stands in for the wake-up engine's event interface (com.huawei.ziri): AIDL contract to register a wake-up listener and release it.
 */
public interface IWakeupEventInterface extends android.os.IInterface {
    void initWakeupEventListener(String clientId, android.content.Intent intent, IWakeupEventListener listener, android.os.IBinder token) throws android.os.RemoteException;

    void recycle(String clientId, String packageName) throws android.os.RemoteException;

    /**
     * Local-side binder: unpacks each call and hands it to the implementation.
     */
    abstract class Stub extends android.os.Binder implements IWakeupEventInterface {
        private static final String DESCRIPTOR = "com.huawei.ziri.service.IWakeupEventInterface";

        static final int TRANSACTION_initWakeupEventListener = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_recycle = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWakeupEventInterface asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWakeupEventInterface) {
                return (IWakeupEventInterface) iin;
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
                case TRANSACTION_initWakeupEventListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String clientId = data.readString();
                    android.content.Intent intent = data.readInt() != 0 ? android.content.Intent.CREATOR.createFromParcel(data) : null;
                    IWakeupEventListener listener = IWakeupEventListener.Stub.asInterface(data.readStrongBinder());
                    android.os.IBinder token = data.readStrongBinder();
                    initWakeupEventListener(clientId, intent, listener, token);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_recycle: {
                    data.enforceInterface(DESCRIPTOR);
                    String clientId = data.readString();
                    String packageName = data.readString();
                    recycle(clientId, packageName);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWakeupEventInterface {
            private final android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void initWakeupEventListener(String clientId, android.content.Intent intent, IWakeupEventListener listener, android.os.IBinder token) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    _data.writeStrongBinder(token);
                    remote.transact(Stub.TRANSACTION_initWakeupEventListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void recycle(String clientId, String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_recycle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
