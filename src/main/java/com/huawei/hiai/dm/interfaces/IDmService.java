package com.huawei.hiai.dm.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Provide remote interface for dms services
 */
public interface IDmService extends IInterface {
    /**
     * Stub of dm instance
     */
    abstract class Stub extends Binder implements IDmService {
        /**
         * Must equal the descriptor used by the remote side. Both enforceInterface and
         * queryLocalInterface key on this string.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.dm.interfaces.IDmService";

        /**
         * doDialog is offset 0 and doDialog's neighbour doEvent is offset 1. The remote side must
         * use the same numbering, so new methods are appended rather than inserted.
         */
        static final int TRANSACTION_doDialog = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_doEvent = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Default constructor
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast Binder object into a dm service interface.
         *
         * @param obj Binder object
         * @return null if obj is null, the local instance if in the same process, otherwise a proxy
         */
        public static IDmService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from this process yields the Stub itself and skips parceling. Otherwise the
            // binder is wrapped in a Proxy.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (((iInterface == null) || !((iInterface instanceof IDmService)))) {
                return (new IDmService.Stub.Proxy(obj));
            }

            return ((IDmService) iInterface);
        }

        /**
         * Get the default implementation of the dm service
         *
         * @return return the interface
         */
        public static IDmService getDefaultImpl() {
            return IDmService.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Set the default instance of remote dm service interface
         *
         * @param impl the instance of this
         * @return return true if successful, return false otherwise.
         */
        public static boolean setDefaultImpl(IDmService impl) {
            // Set once only. A second call or a null impl returns false and leaves the first
            // instance in place.
            if (IDmService.Stub.Proxy.sDefaultImpl == null && (impl != null)) {
                IDmService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatch an incoming transaction to the matching method.
         *
         * @param code the transaction code.
         * @param data the incoming arguments.
         * @param reply the parcel for the result.
         * @param flags the transaction flags.
         * @throws RemoteException Exception information thrown by remote socket.
         * @return true if the transaction was handled, otherwise the result of the super class.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_doDialog: {
                    // Checks the interface token before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the string, then the binder, matching the write order in
                    // Proxy.doDialog. A null binder turns into a null callback.
                    doDialog(data.readString(), IDmServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    doEvent(data.readString());
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IDmService {
            public static IDmService sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void doDialog(String inputJson, IDmServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(inputJson);
                    // A null callback travels as a null binder, and the receiving Stub turns it
                    // back into null.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Flags 0 make this a synchronous call that blocks until the remote doDialog
                    // returns. The response itself arrives through the callback.
                    boolean status = mRemote.transact(Stub.TRANSACTION_doDialog, data, reply, 0);
                    // Falls back to the local default only when the remote did not handle the code
                    // and a default has been set.
                    if (!status && (getDefaultImpl() != null)) {
                        getDefaultImpl().doDialog(inputJson, callback);
                        return;
                    }
                    // Rethrows an exception the remote side recorded in the reply.
                    reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels are returned even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void doEvent(String inputJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(inputJson);
                    boolean status = mRemote.transact(Stub.TRANSACTION_doEvent, data, reply, 0);
                    if (!status && (getDefaultImpl() != null)) {
                        getDefaultImpl().doEvent(inputJson);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Do Dm dialog
     *
     * @param inputJson input json string for dialog
     * @param callback callback object of this task
     * @throws RemoteException Exception information thrown by remote socket.
     */
    void doDialog(String inputJson, IDmServiceCallback callback) throws RemoteException;

    /**
     * Do dm event
     *
     * @param inputJson dm event input
     * @throws RemoteException Exception information thrown by remote socket.
     */
    void doEvent(String inputJson) throws RemoteException;

    /**
     * Default implementation that does nothing
     */
    class Default implements IDmService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void doDialog(String inputJson, IDmServiceCallback callback) throws RemoteException {
        }

        @Override
        public void doEvent(String inputJson) throws RemoteException {
        }
    }
}
