package com.huawei.hwvoipservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback through which the RCS message service (ICaasMsgService) answers its registered
 * client: a response type (message received, file status, group events, login state...), a
 * result code and the event's data. com.huawei.rcs.caas.utils.RcsCallbackManager implements it.
 */
public interface ICaasMsgCallback extends IInterface {
    void onResponse(int responseType, int resultCode, Bundle data) throws RemoteException;

    /**
     * Local side of the callback: unmarshals onResponse and hands it to the implementation.
     */
    abstract class Stub extends Binder implements ICaasMsgCallback {
        private static final String DESCRIPTOR = "com.huawei.hwvoipservice.ICaasMsgCallback";

        static final int TRANSACTION_onResponse = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local implementation when the binder lives in this process, else a proxy.
         */
        public static ICaasMsgCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICaasMsgCallback) {
                return (ICaasMsgCallback) local;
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
                case TRANSACTION_onResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    int responseType = data.readInt();
                    int resultCode = data.readInt();
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onResponse(responseType, resultCode, bundle);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Remote side: marshals onResponse into a transaction on the client's binder.
         */
        static class Proxy implements ICaasMsgCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResponse(int responseType, int resultCode, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(responseType);
                    data.writeInt(resultCode);
                    if (bundle == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }
                    mRemote.transact(TRANSACTION_onResponse, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
