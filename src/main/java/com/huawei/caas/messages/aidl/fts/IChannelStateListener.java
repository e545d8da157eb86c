/*
 * Defines a Binder callback that passes a channel state Bundle from one process to another.
 * Stub.asInterface returns the same-process Stub itself or wraps a remote binder in Proxy.
 * Proxy.onChannelStateChanged marshals the Bundle and sends it, and the receiving Stub.onTransact
 * rebuilds it and calls the implementor's onChannelStateChanged. Both sides must agree on
 * DESCRIPTOR, the transaction code and the parcel layout: interface token, a presence int, then
 * the Bundle.
 */
package com.huawei.caas.messages.aidl.fts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Listener of the file transfer channel's state, as a Bundle. Carried over Binder; every proxy call is one-way.
 */
public interface IChannelStateListener extends IInterface {
    void onChannelStateChanged(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements IChannelStateListener {
        /**
         * Interface token that Proxy writes and onTransact checks. attachInterface also registers
         * the local object under it, which is how asInterface finds that object in-process.
         */
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.fts.IChannelStateListener";

        /**
         * Code that Proxy sends and onTransact switches on, so both must keep the same value.
         */
        static final int TRANSACTION_onChannelStateChanged = 1;

        public Stub() {
            // Registering here lets queryLocalInterface return this object, so same-process
            // callers call it directly with no parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a Proxy over the binder.
         */
        public static IChannelStateListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IChannelStateListener) {
                return (IChannelStateListener) local;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The platform's descriptor query is answered with DESCRIPTOR before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            Bundle bundle;
            switch (code) {
                case TRANSACTION_onChannelStateChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // A 0 flag means the sender passed null, so the listener gets null. A non-zero
                    // flag means the Bundle follows it in the parcel.
                    bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onChannelStateChanged(bundle);
                    return true;
                default:
                    // Unknown codes fall to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IChannelStateListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onChannelStateChanged(Bundle bundle) throws RemoteException {
                transact(TRANSACTION_onChannelStateChanged, bundle);
            }

            private void transact(int code, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The presence int lets a null Bundle cross the wire: for null, only the token
                    // and a 0 are written.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With FLAG_ONEWAY the call returns without waiting for the listener and no
                    // reply is read, so reply is null.
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the pooled parcel goes back even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
