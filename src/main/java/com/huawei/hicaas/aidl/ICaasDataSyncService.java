package com.huawei.hicaas.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the data sync service: registers a callback and syncs the CaaS shared
 * preference data, the result coming back through the callback.
 */
public interface ICaasDataSyncService extends IInterface {
    void setDataSyncCallBack(ICaasDataSyncCallback callback) throws RemoteException;

    void syncCaasSpData(ICaasDataSyncCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements ICaasDataSyncService {
        private static final String DESCRIPTOR = "com.huawei.hicaas.aidl.ICaasDataSyncService";

        static final int TRANSACTION_setDataSyncCallBack = 1;
        static final int TRANSACTION_syncCaasSpData = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICaasDataSyncService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICaasDataSyncService) {
                return (ICaasDataSyncService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setDataSyncCallBack: {
                    data.enforceInterface(DESCRIPTOR);
                    ICaasDataSyncCallback callback = ICaasDataSyncCallback.Stub.asInterface(data.readStrongBinder());
                    setDataSyncCallBack(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_syncCaasSpData: {
                    data.enforceInterface(DESCRIPTOR);
                    ICaasDataSyncCallback callback = ICaasDataSyncCallback.Stub.asInterface(data.readStrongBinder());
                    syncCaasSpData(callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICaasDataSyncService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setDataSyncCallBack(ICaasDataSyncCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setDataSyncCallBack, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void syncCaasSpData(ICaasDataSyncCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_syncCaasSpData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public static class Default implements ICaasDataSyncService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void setDataSyncCallBack(ICaasDataSyncCallback callback) throws RemoteException {
        }

        @Override
        public void syncCaasSpData(ICaasDataSyncCallback callback) throws RemoteException {
        }
    }
}
