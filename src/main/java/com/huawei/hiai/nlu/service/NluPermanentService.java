package com.huawei.hiai.nlu.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the AI engine's resident NLU service (PermanentNlu binds it): one blocking
 * call that analyses a request and answers JSON.
 */
public interface NluPermanentService extends IInterface {
    String analyzeAssistant(String request) throws RemoteException;

    /**
     * Binder base; asInterface wraps a remote binder in a Proxy.
     */
    abstract class Stub extends android.os.Binder implements NluPermanentService {
        private static final String DESCRIPTOR = "com.huawei.hiai.nlu.service.NluPermanentService";

        /**
         * Wraps a binder: the local object when it lives in this process, else a Proxy; null for
         * a null binder.
         *
         * @param binder the service binder
         * @return the interface
         */
        public static NluPermanentService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof NluPermanentService) {
                return (NluPermanentService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Marshals analyzeAssistant as transaction 1.
         */
        private static class Proxy implements NluPermanentService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String analyzeAssistant(String request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(request);
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
