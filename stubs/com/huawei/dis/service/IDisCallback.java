package com.huawei.dis.service;

/**
 * Stands in for the directive interaction service's callback interface (com.huawei.recsys): AIDL contract through which the service returns a command's result.
 */
public interface IDisCallback extends android.os.IInterface {
    void onResult(int type, int resultCode, String resultValue) throws android.os.RemoteException;

    /**
     * Local-side binder: unpacks each call and hands it to the implementation.
     */
    abstract class Stub extends android.os.Binder implements IDisCallback {
        private static final String DESCRIPTOR = "com.huawei.dis.service.IDisCallback";

        static final int TRANSACTION_onResult = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDisCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDisCallback) {
                return (IDisCallback) iin;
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
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int resultCode = data.readInt();
                    String resultValue = data.readString();
                    onResult(type, resultCode, resultValue);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDisCallback {
            private final android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(int type, int resultCode, String resultValue) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(resultCode);
                    _data.writeString(resultValue);
                    remote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
