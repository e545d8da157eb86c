package com.huawei.common.service;

/**
 * Stands in for the decision service's interface: AIDL contract to execute an event with its extras.
 */
public interface IDecision extends android.os.IInterface {
    void executeEvent(java.util.Map extras, IDecisionCallback callback) throws android.os.RemoteException;

    /**
     * Local-side binder: unpacks each call and hands it to the implementation.
     */
    abstract class Stub extends android.os.Binder implements IDecision {
        private static final String DESCRIPTOR = "com.huawei.common.service.IDecision";

        static final int TRANSACTION_executeEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDecision asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDecision) {
                return (IDecision) iin;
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
                case TRANSACTION_executeEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.Map extras = data.readHashMap(getClass().getClassLoader());
                    IDecisionCallback callback = IDecisionCallback.Stub.asInterface(data.readStrongBinder());
                    executeEvent(extras, callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDecision {
            private final android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void executeEvent(java.util.Map extras, IDecisionCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(extras);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_executeEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
