/*
 * Defines the two-way binder contract through which a calling UI registers or removes its callback
 * and sends call events to the call service. Stub.asInterface returns the in-process object
 * itself, or a Proxy around a remote binder. The Proxy writes the interface token and the
 * arguments, then blocks until the service's onTransact has checked the token, made the call and
 * written a reply. That reply holds only the exception status. Events going back to the UI travel
 * on the registered HwCaasServiceCallback, whose calls are one-way.
 */
package com.huawei.caasservice.incallui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The call service's connection for the calling UI (ConnectionInCallUi's binder, bound by
 * extcamera.ConnectionVoipService): the UI registers its callback and sends the call events of a
 * screen sharing third-party call (102 stop, 103 start, 104 active).
 */
public interface HwCaasServiceForInCallUi extends IInterface {
    /**
     * Registers the UI's callback.
     *
     * @param callback the callback
     * @throws RemoteException binder failure
     */
    void registerCallback(HwCaasServiceCallback callback) throws RemoteException;

    /**
     * Removes the UI's callback.
     *
     * @throws RemoteException binder failure
     */
    void removeCallback() throws RemoteException;

    /**
     * A call event of the UI for the call service.
     *
     * @param action the event code
     * @throws RemoteException binder failure
     */
    void sendEventToCaasService(int action) throws RemoteException;

    /**
     * Local-side binder of the service.
     */
    abstract class Stub extends Binder implements HwCaasServiceForInCallUi {
        /**
         * Written first into every request and checked on receipt, so both processes must use
         * exactly this string.
         */
        private static final String DESCRIPTOR = "com.huawei.caasservice.incallui.HwCaasServiceForInCallUi";

        /**
         * Codes start at IBinder.FIRST_CALL_TRANSACTION and follow the method order. Stub and
         * Proxy both use these constants, so inserting a method in between shifts every later code
         * for any caller that still sends the old numbers.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_removeCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendEventToCaasService = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // attachInterface records this object under DESCRIPTOR, which is what lets
            // queryLocalInterface in asInterface find it within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object for a binder of this process, else a proxy; null for null.
         *
         * @param obj the binder
         * @return the service
         */
        public static HwCaasServiceForInCallUi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder that lives in this process yields the Stub itself, so calls become plain
            // Java calls with no parcel. A remote binder gives null here and is wrapped in a
            // Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof HwCaasServiceForInCallUi) {
                return (HwCaasServiceForInCallUi) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's request for the interface name.
                // Proxy.getInterfaceDescriptor returns the same string without a transaction.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                    // enforceInterface compares the token written by Proxy with DESCRIPTOR and
                    // throws a SecurityException on a mismatch, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The binder read here is the UI's callback.
                    // HwCaasServiceCallback.Stub.asInterface turns a null binder into a null
                    // callback and a remote one into its one-way Proxy.
                    registerCallback(HwCaasServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    // The reply carries only the no-exception header, which Proxy.readException
                    // consumes. No result follows it.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeCallback:
                    data.enforceInterface(DESCRIPTOR);
                    removeCallback();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendEventToCaasService:
                    data.enforceInterface(DESCRIPTOR);
                    sendEventToCaasService(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    // Other codes go to Binder.onTransact, which handles the framework's own
                    // codes.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Remote-side proxy of the service.
         */
        public static class Proxy implements HwCaasServiceForInCallUi {
            private final IBinder mRemote;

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
            public void registerCallback(HwCaasServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, and the Stub turns that back into
                    // a null callback.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this call two-way: the caller's thread waits until the
                    // service's onTransact returns. The calls of HwCaasServiceCallback are one-way
                    // instead.
                    mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // Rethrows here an exception that the service side wrote into the reply in
                    // place of the no-exception header.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including when transact
                    // throws a RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent; the service decides which callback is
                    // removed.
                    mRemote.transact(TRANSACTION_removeCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendEventToCaasService(int action) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(action);
                    // Waits for the service like registerCallback, so a slow handler on the
                    // service side holds up the UI's calling thread.
                    mRemote.transact(TRANSACTION_sendEventToCaasService, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
