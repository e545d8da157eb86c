/*
 * Defines the Binder callback through which the media message service reports a received message
 * (a scenario string plus a Bundle) and the outcome of a send (MessageParams plus an int status).
 * Stub.asInterface gives the same-process Stub or a Proxy over a remote binder. Proxy marshals
 * each call and sends it one-way, and Stub.onTransact reads the fields back in the same order and
 * calls the implementor. The two send outcomes share one layout through transactParams, while
 * onMessageReceived has its own layout. Any change to a layout must be made on both sides.
 */
package com.huawei.caas.messages.aidl.mts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.caas.messages.aidl.im.model.MessageParams;

/**
 * Callback of the media message (MTS) service, carried over Binder: a message was received, sent,
 * or failed to send. Every proxy call is one-way.
 */
public interface ICaasMtsMessageCallback extends IInterface {
    void onMessageReceived(String scenario, Bundle data) throws RemoteException;

    void onMessageSendFailed(MessageParams msgParams, int status) throws RemoteException;

    void onMessageSent(MessageParams msgParams, int status) throws RemoteException;

    public static abstract class Stub extends Binder implements ICaasMtsMessageCallback {
        /**
         * Token written first in every parcel and enforced by onTransact. It is also the key used
         * by attachInterface and queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback";
        /**
         * Codes 1 to 3 tie each Proxy method to its Stub method. sent and failed have identical
         * layouts, so mixing up their codes would go unnoticed on the wire.
         */
        static final int TRANSACTION_onMessageReceived = 1;
        static final int TRANSACTION_onMessageSendFailed = 2;
        static final int TRANSACTION_onMessageSent = 3;

        public Stub() {
            // Lets asInterface return this object directly for same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a Proxy over the binder.
         */
        public static ICaasMtsMessageCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface instanceof ICaasMtsMessageCallback) {
                return (ICaasMtsMessageCallback) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answered before any token check, since this query carries no token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onMessageReceived:
                    data.enforceInterface(DESCRIPTOR);
                    // The scenario is read before the presence flag, because Proxy writes it
                    // first.
                    String scenario = data.readString();
                    // A 0 flag yields a null Bundle. Otherwise the Bundle follows the flag.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onMessageReceived(scenario, bundle);
                    return true;
                case TRANSACTION_onMessageSendFailed:
                    data.enforceInterface(DESCRIPTOR);
                    MessageParams failedParams = data.readInt() != 0 ? MessageParams.CREATOR.createFromParcel(data) : null;
                    // The status is read only after the MessageParams. Example:
                    // onMessageSendFailed(null, 5) sends token, 0, 5. Here 0 gives null, the next
                    // readInt gives 5, and onMessageSendFailed(null, 5) runs.
                    onMessageSendFailed(failedParams, data.readInt());
                    return true;
                case TRANSACTION_onMessageSent:
                    data.enforceInterface(DESCRIPTOR);
                    MessageParams sentParams = data.readInt() != 0 ? MessageParams.CREATOR.createFromParcel(data) : null;
                    // Same read order as the failed case: presence flag, optional MessageParams,
                    // then status.
                    onMessageSent(sentParams, data.readInt());
                    return true;
                default:
                    // Unknown codes fall to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICaasMtsMessageCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onMessageReceived(String scenario, Bundle data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(scenario);
                    // The presence int lets null cross the wire, and Stub reads it back as null.
                    if (data != null) {
                        parcel.writeInt(1);
                        data.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // One-way: no reply parcel, and the caller does not wait for onMessageReceived
                    // to finish.
                    mRemote.transact(TRANSACTION_onMessageReceived, parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // In finally, so the parcel is recycled even when transact throws.
                    parcel.recycle();
                }
            }

            @Override
            public void onMessageSendFailed(MessageParams msgParams, int status) throws RemoteException {
                transactParams(TRANSACTION_onMessageSendFailed, msgParams, status);
            }

            @Override
            public void onMessageSent(MessageParams msgParams, int status) throws RemoteException {
                transactParams(TRANSACTION_onMessageSent, msgParams, status);
            }

            /**
             * Layout: token, 1 plus MessageParams (or just 0 for null), then status. The status
             * goes last, after any MessageParams bytes, which is why Stub reads it last.
             */
            private void transactParams(int code, MessageParams msgParams, int status) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    if (msgParams != null) {
                        parcel.writeInt(1);
                        msgParams.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeInt(status);
                    // Sent one-way with no reply, so nothing the callee does is reported back to
                    // this call.
                    mRemote.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }
        }
    }
}
