package com.huawei.hicaas.login;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One-way callback through which the login service reports login and logout results and login
 * state changes.
 */
public interface ICaasLoginCallback extends IInterface {
    void onLoginCallback(int result, int reason, String msg) throws RemoteException;

    void onLoginStateChange(int newState, int oldState, int reason) throws RemoteException;

    void onLogoutCallback(int result, int reason, String msg) throws RemoteException;

    public static abstract class Stub extends Binder implements ICaasLoginCallback {
        private static final String DESCRIPTOR = "com.huawei.hicaas.login.ICaasLoginCallback";

        static final int TRANSACTION_onLoginCallback = 1;
        static final int TRANSACTION_onLoginStateChange = 2;
        static final int TRANSACTION_onLogoutCallback = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICaasLoginCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICaasLoginCallback) {
                return (ICaasLoginCallback) iin;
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
                case TRANSACTION_onLoginCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = data.readInt();
                    int reason = data.readInt();
                    String msg = data.readString();
                    onLoginCallback(result, reason, msg);
                    return true;
                }
                case TRANSACTION_onLoginStateChange: {
                    data.enforceInterface(DESCRIPTOR);
                    int newState = data.readInt();
                    int oldState = data.readInt();
                    int reason = data.readInt();
                    onLoginStateChange(newState, oldState, reason);
                    return true;
                }
                case TRANSACTION_onLogoutCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = data.readInt();
                    int reason = data.readInt();
                    String msg = data.readString();
                    onLogoutCallback(result, reason, msg);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICaasLoginCallback {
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
            public void onLoginCallback(int result, int reason, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    data.writeInt(reason);
                    data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_onLoginCallback, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onLoginStateChange(int newState, int oldState, int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(newState);
                    data.writeInt(oldState);
                    data.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onLoginStateChange, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onLogoutCallback(int result, int reason, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    data.writeInt(reason);
                    data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_onLogoutCallback, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    public static class Default implements ICaasLoginCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onLoginCallback(int result, int reason, String msg) throws RemoteException {
        }

        @Override
        public void onLoginStateChange(int newState, int oldState, int reason) throws RemoteException {
        }

        @Override
        public void onLogoutCallback(int result, int reason, String msg) throws RemoteException {
        }
    }
}
