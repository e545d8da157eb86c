/*
 * Carries a join result, an int code plus a message, from one process to another over Binder. A
 * receiver extends Stub and implements onMpJoin. A sender calls Stub.asInterface and gets either
 * the receiver itself, when both share a process, or a Proxy that packs the two arguments into a
 * Parcel. Stub.onTransact unpacks that Parcel in the same order and calls onMpJoin. The call is
 * one-way, so the sender never waits for a reply, and a process-wide fallback that can be set once
 * receives the call when the transaction reports failure.
 */
package com.huawei.hwvoipservice.mpc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMultiPartyJoinCallback extends IInterface {
    /**
     * Log in on multi-party conference mode
     *
     * @param result Login response code
     * @param message Return message for the success or failure of log in
     */
    void onMpJoin(int result,
                  String message) throws RemoteException;

    /**
     * No-op handler whose asBinder returns null, so it has no binder to hand to another process.
     * It can serve as a placeholder or as the fallback given to setDefaultImpl.
     */
    class Default implements IMultiPartyJoinCallback {
        @Override
        public void onMpJoin(int result,
                             String message) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IMultiPartyJoinCallback {
        /**
         * Token that Proxy writes ahead of the arguments and that onTransact checks. Both sides
         * must use the same string, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.huawei.hwvoipservice.mpc.IMultiPartyJoinCallback";

        static final int TRANSACTION_onMpJoin = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in asInterface
            // finds it when caller and receiver live in one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object itself for a same-process binder,
         * which skips Parcel copying. Any other binder is wrapped in a new Proxy.
         */
        public static IMultiPartyJoinCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMultiPartyJoinCallback) {
                return (IMultiPartyJoinCallback) iin;
            }
            return new IMultiPartyJoinCallback.Stub.Proxy(obj);
        }

        /**
         * Before any fallback is stored, a null argument is ignored and false is returned. Once a
         * fallback is stored, every later call throws, even one passing null.
         */
        public static boolean setDefaultImpl(IMultiPartyJoinCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if ((impl != null)) {
                Proxy.sDefaultImpl = impl;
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onMpJoin: {
                    // Reads must mirror Proxy.onMpJoin exactly: token first, then the int, then
                    // the string.
                    data.enforceInterface(DESCRIPTOR);
                    int _result;
                    _result = data.readInt();
                    String _message;
                    _message = data.readString();
                    this.onMpJoin(_result, _message);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IMultiPartyJoinCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onMpJoin(int result,
                                 String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    _data.writeString(message);
                    // FLAG_ONEWAY with a null reply Parcel: the call returns without waiting for
                    // onMpJoin to run on the receiver.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onMpJoin, _data, null, FLAG_ONEWAY);
                    // Only a false status sends the call to the fallback. With no fallback set,
                    // the call is dropped and no error is raised.
                    if (!_status && IMultiPartyJoinCallback.Stub.getDefaultImpl() != null) {
                        IMultiPartyJoinCallback.Stub.getDefaultImpl().onMpJoin(result, message);
                        return;
                    }
                } finally {
                    // Returns the Parcel to the pool on every path, including the early return
                    // after the fallback.
                    _data.recycle();
                }
            }

            /**
             * Shared by every Proxy in the process; it is written by setDefaultImpl and read by
             * getDefaultImpl.
             */
            public static IMultiPartyJoinCallback sDefaultImpl;
        }

        public static IMultiPartyJoinCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
}
