/*
 * Defines a binder callback contract with two one-way calls. The first carries an int status and a
 * string, and the second carries an int call state. A caller turns an IBinder into this interface
 * through Stub.asInterface. That returns the local object when the binder lives in the same
 * process and otherwise wraps it in a Proxy. Proxy writes the descriptor token and the arguments
 * into a Parcel and sends them with FLAG_ONEWAY, so it never waits for or reads a reply. On the
 * receiving side, Stub.onTransact checks the token, reads the arguments in the same order and
 * dispatches to the subclass's implementation.
 */
package com.huawei.caasservice.share;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of Caas share remote callback
 *
 */
public interface IHwCaasShareCallback extends IInterface {
    /**
     * This string is both the token written at the start of every call and the key used to find a
     * local implementation. Sender and receiver must use the identical string, or enforceInterface
     * rejects the call.
     */
    String DESCRIPTOR = "com.huawei.caasservice.share.IHwCaasShareCallback";

    /**
     * Abstract stub of remote callback
     */
    abstract class Stub extends Binder implements IHwCaasShareCallback {
        /**
         * caasAbilityCallback Code
         */
        static final int TRANSACTION_caasAbilityCallback = IBinder.FIRST_CALL_TRANSACTION + 0;

        /**
         * CallStateCallback Code
         */
        static final int TRANSACTION_callStateCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Constructor
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface hand it back directly within the same process, with no parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Get the remote interface
         *
         * @param obj Binder object of the remote side
         * @return Remote interface
         */
        public static IHwCaasShareCallback asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a proxy.
            if (obj == null) {
                return null;
            }
            // A binder in this process yields its local object, which is used as-is. A remote
            // binder yields null here, so a Proxy is built around it instead.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IHwCaasShareCallback) {
                return (IHwCaasShareCallback) iin;
            }
            return new IHwCaasShareCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            boolean result = true;
            // Only user call codes carry the interface token. System codes such as
            // INTERFACE_TRANSACTION are sent without one, so checking the token for them would
            // fail.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            } else if (code == TRANSACTION_caasAbilityCallback) {
                // The reads must mirror the Proxy's write order, int first and then string.
                // Swapping them would misread the parcel. Nothing is written to reply because
                // these calls arrive one-way.
                int status = data.readInt();
                String message = data.readString();
                caasAbilityCallback(status, message);
                return true;
            } else if (code == TRANSACTION_callStateCallback) {
                int callState = data.readInt();
                callStateCallback(callState);
                return true;
            } else {
                // Codes not handled here go to Binder's default handling.
                result = super.onTransact(code, data, reply, flags);
            }
            return result;
        }

        public static class Proxy implements IHwCaasShareCallback {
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
            public void caasAbilityCallback(int status, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeInt(status);
                    data.writeString(msg);
                    // With a null reply and FLAG_ONEWAY, transact returns without waiting for the
                    // receiver. An exception thrown by the receiver's implementation is therefore
                    // not reported back to this caller.
                    mRemote.transact(TRANSACTION_caasAbilityCallback, data, null,
                            FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void callStateCallback(int callState) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeInt(callState);
                    mRemote.transact(TRANSACTION_callStateCallback, data, null,
                            FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Return result to client with status and message
     *
     * @param status Status returned to client
     * @param msg    Message returned to client
     * @throws RemoteException Remote call exception
     */
    void caasAbilityCallback(int status, String msg) throws RemoteException;

    /**
     * Return result to client when call state change
     *
     * @param callState Call state
     * @throws RemoteException Remote call exception
     */
    void callStateCallback(int callState) throws RemoteException;

    /**
     * Fallback implementation: asBinder returns null and both callbacks do nothing.
     */
    class Default implements IHwCaasShareCallback {
        @Override
        public IBinder asBinder(){
            return null;
        }

        @Override
        public void caasAbilityCallback(int status, String msg) throws RemoteException{}

        @Override
        public void callStateCallback(int callState) throws RemoteException{}
    }
}
