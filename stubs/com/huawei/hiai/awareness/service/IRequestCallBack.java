/*
 * Transaction 1 reads a presence int, then a RequestResult if that int is nonzero (else null), and
 * passes it to onRequestResult; other codes go to Binder.
 */
package com.huawei.hiai.awareness.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stands in for the awareness service's request callback AIDL (com.huawei.hiai.awareness.service):
 * the service answers a request with a RequestResult.
 */
public interface IRequestCallBack extends IInterface {
    void onRequestResult(RequestResult requestResult) throws RemoteException;

    abstract class Stub extends Binder implements IRequestCallBack {
        private static final String DESCRIPTOR = "com.huawei.hiai.awareness.service.IRequestCallBack";

        private static final int TRANSACTION_ON_REQUEST_RESULT = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_ON_REQUEST_RESULT) {
                data.enforceInterface(DESCRIPTOR);
                onRequestResult(data.readInt() != 0 ? RequestResult.CREATOR.createFromParcel(data) : null);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
