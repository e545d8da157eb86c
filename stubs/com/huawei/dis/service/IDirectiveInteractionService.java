package com.huawei.dis.service;

/**
 * Stands in for the directive interaction service's interface (com.huawei.recsys): AIDL contract for its version, log and command calls.
 */
public interface IDirectiveInteractionService extends android.os.IInterface {
    int getVersionCode() throws android.os.RemoteException;

    int log(String logData) throws android.os.RemoteException;

    int sendCommand(int commandCode, String message, IDisCallback callback) throws android.os.RemoteException;

    /**
     * Local-side binder: unpacks each call and hands it to the implementation.
     */
    abstract class Stub extends android.os.Binder implements IDirectiveInteractionService {
        private static final String DESCRIPTOR = "com.huawei.dis.service.IDirectiveInteractionService";

        static final int TRANSACTION_getVersionCode = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_log = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_sendCommand = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDirectiveInteractionService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDirectiveInteractionService) {
                return (IDirectiveInteractionService) iin;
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
                case TRANSACTION_getVersionCode: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getVersionCode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_log: {
                    data.enforceInterface(DESCRIPTOR);
                    String logData = data.readString();
                    int _result = log(logData);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_sendCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    int commandCode = data.readInt();
                    String message = data.readString();
                    IDisCallback callback = IDisCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = sendCommand(commandCode, message, callback);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDirectiveInteractionService {
            private final android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public int getVersionCode() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getVersionCode, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int log(String logData) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(logData);
                    remote.transact(Stub.TRANSACTION_log, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int sendCommand(int commandCode, String message, IDisCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(commandCode);
                    _data.writeString(message);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_sendCommand, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
