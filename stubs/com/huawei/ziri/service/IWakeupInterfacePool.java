package com.huawei.ziri.service;

/**
 * Stands in for the wake-up engine's interface pool (com.huawei.ziri): AIDL contract that hands out the engine's interfaces by slot number.
 */
public interface IWakeupInterfacePool extends android.os.IInterface {
    android.os.IBinder getInterface(int type) throws android.os.RemoteException;

    /**
     * Local-side binder: unpacks each call and hands it to the implementation.
     */
    abstract class Stub extends android.os.Binder implements IWakeupInterfacePool {
        private static final String DESCRIPTOR = "com.huawei.ziri.service.IWakeupInterfacePool";

        static final int TRANSACTION_getInterface = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWakeupInterfacePool asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWakeupInterfacePool) {
                return (IWakeupInterfacePool) iin;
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
                case TRANSACTION_getInterface: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    android.os.IBinder _result = getInterface(type);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWakeupInterfacePool {
            private final android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public android.os.IBinder getInterface(int type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    remote.transact(Stub.TRANSACTION_getInterface, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
