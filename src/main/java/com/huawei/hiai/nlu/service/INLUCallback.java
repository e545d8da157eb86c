/*
 * Declares the single NLU result callback and, in Stub, its receiving side. Transaction 1 reads
 * one string and hands it to onNluResult; the interface query is answered with the descriptor;
 * every other code goes to Binder.
 */
package com.huawei.hiai.nlu.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the NLU service (INLUService): the analysis result, as JSON.
 */
public interface INLUCallback extends IInterface {
    void onNluResult(String result) throws RemoteException;

    /**
     * Binder base of the app's callback: transaction 1 is onNluResult.
     */
    abstract class Stub extends Binder implements INLUCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.nlu.service.INLUCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                onNluResult(data.readString());
                // The null check keeps a missing reply parcel from throwing. When a reply is
                // present, writeNoException lets the caller's readException return normally.
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
