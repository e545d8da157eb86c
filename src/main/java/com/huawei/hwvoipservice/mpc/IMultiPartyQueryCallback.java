/*
 * Delivers one conference query result, a single string, from one process to another over Binder.
 * A receiver subclasses Stub and implements onQueryRsp. A sender calls Stub.asInterface and gets
 * either the receiver itself, when both share a process, or a Proxy that packs the string into a
 * Parcel and sends it as a one-way transaction. Stub.onTransact checks the interface token, reads
 * the string back and invokes onQueryRsp. A fallback stored once through setDefaultImpl takes the
 * call when transact returns false.
 */
package com.huawei.hwvoipservice.mpc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMultiPartyQueryCallback extends IInterface {
    /**
     * Returns the conference query result
     *
     * @param conferenceId ID of conference sought
     */
    void onQueryRsp(String conferenceId) throws RemoteException;

    /**
     * Empty handler; because asBinder returns null, an instance cannot be passed to another
     * process.
     */
    class Default implements IMultiPartyQueryCallback {
        @Override
        public void onQueryRsp(String conferenceId) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IMultiPartyQueryCallback {
        private static final String DESCRIPTOR = "com.huawei.hwvoipservice.mpc.IMultiPartyQueryCallback";

        /**
         * First user transaction code. It is the only call this interface defines, so Proxy and
         * onTransact must agree on it.
         */
        static final int TRANSACTION_onQueryRsp = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process callers get the registered local object and skip Parcel copying. Any other
         * binder is wrapped in a new Proxy on each call.
         */
        public static IMultiPartyQueryCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMultiPartyQueryCallback) {
                return (IMultiPartyQueryCallback) iin;
            }
            return new IMultiPartyQueryCallback.Stub.Proxy(obj);
        }

        /**
         * Returns true only when the first non-null fallback is stored. A null argument before
         * that returns false, and any call after a fallback is stored throws.
         */
        public static boolean setDefaultImpl(IMultiPartyQueryCallback impl) {
            if (IMultiPartyQueryCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if ((impl != null)) {
                IMultiPartyQueryCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the descriptor query, letting the remote side check which interface this
                // binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onQueryRsp: {
                    // Rejects Parcels whose leading token is not this descriptor before the
                    // payload is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _conferenceState;
                    _conferenceState = data.readString();
                    this.onQueryRsp(_conferenceState);
                    return true;
                }
            }
            // Codes this interface does not define go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IMultiPartyQueryCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return IMultiPartyQueryCallback.Stub.DESCRIPTOR;
            }

            @Override
            public void onQueryRsp(String conferenceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(conferenceId);
                    // One-way call: there is no reply Parcel, and the caller continues without
                    // waiting for onQueryRsp to run.
                    boolean _status = mRemote.transact(IMultiPartyQueryCallback.Stub.TRANSACTION_onQueryRsp, _data, null, FLAG_ONEWAY);
                    // A failed transaction goes to the fallback if one is set; otherwise it is
                    // dropped without an error.
                    if (!_status && IMultiPartyQueryCallback.Stub.getDefaultImpl() != null) {
                        IMultiPartyQueryCallback.Stub.getDefaultImpl().onQueryRsp(conferenceId);
                        return;
                    }
                } finally {
                    // Runs on every path, including the early return after the fallback.
                    _data.recycle();
                }
            }

            public static IMultiPartyQueryCallback sDefaultImpl;
        }

        public static IMultiPartyQueryCallback getDefaultImpl() {
            return IMultiPartyQueryCallback.Stub.Proxy.sDefaultImpl;
        }
    }
}
