package com.huawei.hicaas.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the service pool: hands out the binder of one CaaS service by its type
 * (1 register, 2 login, 4 call, 9 data sync ...), or null when that service is not there.
 */
public interface ICaasServicePool extends IInterface {
    IBinder queryCaasService(int serviceType) throws RemoteException;

    public static abstract class Stub extends Binder implements ICaasServicePool {
        private static final String DESCRIPTOR = "com.huawei.hicaas.aidl.ICaasServicePool";

        static final int TRANSACTION_queryCaasService = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICaasServicePool asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICaasServicePool) {
                return (ICaasServicePool) iin;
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
                case TRANSACTION_queryCaasService: {
                    data.enforceInterface(DESCRIPTOR);
                    int serviceType = data.readInt();
                    IBinder result = queryCaasService(serviceType);
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICaasServicePool {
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
            public IBinder queryCaasService(int serviceType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(serviceType);
                    mRemote.transact(Stub.TRANSACTION_queryCaasService, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public static class Default implements ICaasServicePool {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IBinder queryCaasService(int serviceType) throws RemoteException {
            return null;
        }
    }
}
