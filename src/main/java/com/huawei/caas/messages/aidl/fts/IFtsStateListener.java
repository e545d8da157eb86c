/*
 * Defines a Binder callback with three Bundle events for one transfer: state, progress and speed.
 * Stub.asInterface returns the same-process Stub or a Proxy over the remote binder. Each Proxy
 * method hands its transaction code and Bundle to one shared transact helper, and Stub.onTransact
 * maps codes 1, 2 and 3 back to the matching method. The parcel layout is the same for all three
 * (interface token, presence int, optional Bundle), so a change to it must be made in transact and
 * in every case of onTransact.
 */
package com.huawei.caas.messages.aidl.fts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Listener of a file transfer: its state, progress and speed, each as a Bundle (remote com id, file id and the values). Carried over Binder; every proxy call is one-way.
 */
public interface IFtsStateListener extends IInterface {
    void onFtsStateChanged(Bundle bundle) throws RemoteException;

    void onProgressChanged(Bundle bundle) throws RemoteException;

    void onSpeedUpdated(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements IFtsStateListener {
        /**
         * Token written by Proxy and enforced per call in onTransact. It is also the key for
         * attachInterface and queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.fts.IFtsStateListener";

        /**
         * The three codes are the only link between a Proxy method and the Stub method it reaches.
         * Swapping two values would route progress to state or speed, with no error raised.
         */
        static final int TRANSACTION_onFtsStateChanged = 1;
        static final int TRANSACTION_onProgressChanged = 2;
        static final int TRANSACTION_onSpeedUpdated = 3;

        public Stub() {
            // Makes queryLocalInterface return this Stub, so asInterface skips the Proxy within
            // one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a Proxy over the binder.
         */
        public static IFtsStateListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFtsStateListener) {
                return (IFtsStateListener) local;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the switch and needs no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            Bundle bundle;
            switch (code) {
                case TRANSACTION_onFtsStateChanged:
                    // Rejects a parcel whose token is not DESCRIPTOR before anything is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Example: onProgressChanged(null) on a Proxy writes the token, then 0, with
                    // code 2. This case is skipped, and in the next case the 0 yields null, so
                    // onProgressChanged(null) runs here.
                    bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onFtsStateChanged(bundle);
                    return true;
                case TRANSACTION_onProgressChanged:
                    data.enforceInterface(DESCRIPTOR);
                    bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onProgressChanged(bundle);
                    return true;
                case TRANSACTION_onSpeedUpdated:
                    data.enforceInterface(DESCRIPTOR);
                    bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onSpeedUpdated(bundle);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IFtsStateListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onFtsStateChanged(Bundle bundle) throws RemoteException {
                // The three methods differ only in the code they pass to transact.
                transact(TRANSACTION_onFtsStateChanged, bundle);
            }

            @Override
            public void onProgressChanged(Bundle bundle) throws RemoteException {
                transact(TRANSACTION_onProgressChanged, bundle);
            }

            @Override
            public void onSpeedUpdated(Bundle bundle) throws RemoteException {
                transact(TRANSACTION_onSpeedUpdated, bundle);
            }

            /**
             * Writes the token, then 1 and the Bundle, or just 0 for null. This matches what each
             * onTransact case reads.
             */
            private void transact(int code, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way: returns without waiting for the listener and reads no reply, hence
                    // the null reply parcel.
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // In finally, so the pooled parcel is returned even when transact throws.
                    data.recycle();
                }
            }
        }
    }
}
