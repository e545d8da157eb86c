/*
 * Defines a second binder callback contract with the same two transaction codes as the share
 * callback. Its status call carries only an int, and its descriptor differs, so the two are not
 * interchangeable on the wire. asInterface returns a local object or wraps a remote binder in a
 * Proxy, which sends each call one-way and reads no reply. Stub.onTransact checks the token inside
 * each call case and dispatches to the subclass. A Proxy whose transact reports false repeats the
 * call on a process-wide default implementation, if one has been installed once through
 * setDefaultImpl.
 */
package com.huawei.caasservice.thirdparty;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HwCaasCallback extends IInterface {
    /**
     * Abstract stub of remote callback
     */
    abstract class Stub extends Binder implements HwCaasCallback {
        /**
         * Private to Stub. Proxy reaches it through getInterfaceDescriptor, and it is the token
         * every call must start with.
         */
        private static final String DESCRIPTOR = "com.huawei.caasservice.thirdparty.HwCaasCallback";

        /**
         * caasAbilityCallback Code
         */
        static final int TRANSACTION_caasAbilityCallback = IBinder.FIRST_CALL_TRANSACTION + 0;

        /**
         * callStateCallback Code
         */
        static final int TRANSACTION_callStateCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Constructor
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Get the remote interface
         *
         * @param obj Binder object of the remote side
         * @return Remote interface
         */
        public static HwCaasCallback asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // A same-process binder yields its local object directly. A remote one yields null
            // here, so a Proxy wraps it.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof HwCaasCallback))) {
                return ((HwCaasCallback) iin);
            }
            return new HwCaasCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each call case enforces the token itself. The INTERFACE_TRANSACTION case reads no
            // token and just answers with the descriptor.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_caasAbilityCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int status;
                    // Only one int is read, matching the single int the Proxy writes after the
                    // token.
                    status = data.readInt();
                    this.caasAbilityCallback(status);
                    return true;
                }
                case TRANSACTION_callStateCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int callState;
                    callState = data.readInt();
                    this.callStateCallback(callState);
                    return true;
                }
            }
            // Codes not matched by the switch go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements HwCaasCallback {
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
            public void caasAbilityCallback(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeInt(status);
                    // If transact reports false and a default implementation is set, the same call
                    // is repeated on that default in this process. The early return still passes
                    // through finally, so the parcel is recycled either way.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_caasAbilityCallback, _data, null,
                            FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().caasAbilityCallback(status);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void callStateCallback(int callState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeInt(callState);
                    // Same one-way send and default fallback as caasAbilityCallback, with the call
                    // state as the only argument.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_callStateCallback, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().callStateCallback(callState);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * A single static slot shared by every Proxy in the process. While it is null, no
             * fallback happens.
             */
            public static HwCaasCallback sDefaultImpl;
        }

        /**
         * The default can be installed only once: a second call after a non-null value throws
         * IllegalStateException. A null argument returns false and leaves the slot empty, so a
         * later call can still succeed. Example: setDefaultImpl(null) returns false,
         * setDefaultImpl(a) returns true, and then setDefaultImpl(b) throws.
         */
        public static boolean setDefaultImpl(HwCaasCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static HwCaasCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Return result to client with status
     *
     * @param status Status returned to client
     * @throws RemoteException Remote call exception
     */
    void caasAbilityCallback(int status) throws RemoteException;

    /**
     * Return result to client when call state change
     *
     * @param callState Current call state
     * @throws RemoteException Remote call exception
     */
    void callStateCallback(int callState) throws RemoteException;

    /**
     * Fallback implementation: asBinder returns null and both callbacks do nothing.
     */
    class Default implements HwCaasCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void caasAbilityCallback(int code) throws RemoteException {

        }

        @Override
        public void callStateCallback(int callState) throws RemoteException {

        }
    }
}
