package com.huawei.hicaas.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Bundle;

/**
 * One-way callback through which the CaaS service answers an asynchronous request: a result code
 * (0 for success), a message and a bundle with the result.
 */
public interface IHwResponseCallback extends IInterface {
    void onRequestCallback(int resultCode, String message, Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements IHwResponseCallback {
        private static final String DESCRIPTOR = "com.huawei.hicaas.aidl.IHwResponseCallback";

        static final int TRANSACTION_onRequestCallback = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHwResponseCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IHwResponseCallback) {
                return (IHwResponseCallback) iin;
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
                case TRANSACTION_onRequestCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    String message = data.readString();
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onRequestCallback(resultCode, message, bundle);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHwResponseCallback {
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
            public void onRequestCallback(int resultCode, String message, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    data.writeString(message);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onRequestCallback, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    public static class Default implements IHwResponseCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onRequestCallback(int resultCode, String message, Bundle bundle) throws RemoteException {
        }
    }
}
