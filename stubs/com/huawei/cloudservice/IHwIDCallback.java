package com.huawei.cloudservice;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the account app's callback interface (AIDL of the system account app): the
 * results the account service sends back. Stub and Proxy marshal the calls as AIDL does (one-way).
 */
public interface IHwIDCallback extends IInterface {
    void getIntentResult(int resultCode, Intent intent) throws RemoteException;

    void getRealNameInfoResult(int resultCode, Bundle bundle) throws RemoteException;

    void loginResult(int resultCode, Bundle bundle) throws RemoteException;

    void logoutResult(int resultCode) throws RemoteException;

    /**
     * The receiving side.
     */
    abstract class Stub extends Binder implements IHwIDCallback {
        private static final String DESCRIPTOR = "com.huawei.cloudservice.IHwIDCallback";

        static final int TRANSACTION_LOGIN_RESULT = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_LOGOUT_RESULT = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_GET_INTENT_RESULT = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_GET_REAL_NAME_INFO_RESULT = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @param obj a binder
         * @return the local object or a proxy over the binder, null for null
         */
        public static IHwIDCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IHwIDCallback) {
                return (IHwIDCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_LOGIN_RESULT:
                    data.enforceInterface(DESCRIPTOR);
                    loginResult(data.readInt(), readBundle(data));
                    return true;
                case TRANSACTION_LOGOUT_RESULT:
                    data.enforceInterface(DESCRIPTOR);
                    logoutResult(data.readInt());
                    return true;
                case TRANSACTION_GET_INTENT_RESULT:
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    getIntentResult(resultCode, data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    return true;
                case TRANSACTION_GET_REAL_NAME_INFO_RESULT:
                    data.enforceInterface(DESCRIPTOR);
                    getRealNameInfoResult(data.readInt(), readBundle(data));
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static Bundle readBundle(Parcel data) {
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        private static class Proxy implements IHwIDCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void send(int code, int resultCode, android.os.Parcelable value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    if (code != TRANSACTION_LOGOUT_RESULT) {
                        if (value != null) {
                            data.writeInt(1);
                            value.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                    }
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void getIntentResult(int resultCode, Intent intent) throws RemoteException {
                send(TRANSACTION_GET_INTENT_RESULT, resultCode, intent);
            }

            @Override
            public void getRealNameInfoResult(int resultCode, Bundle bundle) throws RemoteException {
                send(TRANSACTION_GET_REAL_NAME_INFO_RESULT, resultCode, bundle);
            }

            @Override
            public void loginResult(int resultCode, Bundle bundle) throws RemoteException {
                send(TRANSACTION_LOGIN_RESULT, resultCode, bundle);
            }

            @Override
            public void logoutResult(int resultCode) throws RemoteException {
                send(TRANSACTION_LOGOUT_RESULT, resultCode, null);
            }
        }
    }
}
