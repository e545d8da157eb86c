/*
 * Defines a Binder callback that carries peer-to-peer link events as one Bundle per call.
 * Stub.asInterface gives the same-process Stub or a Proxy over a remote binder. Proxy.onP2pEvent
 * parcels the Bundle and sends it one-way, and Stub.onTransact rebuilds it and calls the
 * implementor's onP2pEvent. Proxy and Stub must keep DESCRIPTOR, the code and the layout (token,
 * presence int, Bundle) in step.
 */
package com.huawei.caas.messages.aidl.fts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Listener of the peer-to-peer link's events, as a Bundle. Carried over Binder; every proxy call is one-way.
 */
public interface IP2PEventListener extends IInterface {
    void onP2pEvent(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements IP2PEventListener {
        /**
         * Token checked on every incoming call, and the key under which the local object is
         * registered.
         */
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.fts.IP2PEventListener";

        /**
         * Must match on the sending and receiving sides, or calls reach Binder's default handling
         * instead.
         */
        static final int TRANSACTION_onP2pEvent = 1;

        public Stub() {
            // Lets asInterface find this object by DESCRIPTOR and use it directly within one
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a Proxy over the binder.
         */
        public static IP2PEventListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IP2PEventListener) {
                return (IP2PEventListener) local;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                // The descriptor query needs no token and writes the only reply this Stub gives.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            Bundle bundle;
            switch (code) {
                case TRANSACTION_onP2pEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // A 0 flag maps to a null Bundle. Otherwise the Bundle is read from right
                    // after the flag.
                    bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onP2pEvent(bundle);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IP2PEventListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onP2pEvent(Bundle bundle) throws RemoteException {
                transact(TRANSACTION_onP2pEvent, bundle);
            }

            private void transact(int code, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // For a null Bundle only the token and 0 are sent, which the Stub turns back
                    // into null.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way, so no reply parcel is passed and the caller does not wait for
                    // onP2pEvent to finish.
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Runs even when transact throws, so the obtained parcel is always recycled.
                    data.recycle();
                }
            }
        }
    }
}
