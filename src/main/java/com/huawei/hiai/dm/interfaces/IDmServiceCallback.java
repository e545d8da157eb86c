package com.huawei.hiai.dm.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Provide remote interface for dms services callback
 */
public interface IDmServiceCallback extends IInterface {
    /**
     * Stub of dm instance callback
     */
    abstract class Stub extends Binder implements IDmServiceCallback {
        /**
         * Must equal the descriptor used by the calling side. enforceInterface and
         * queryLocalInterface both compare against it.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.dm.interfaces.IDmServiceCallback";

        /**
         * Offset 0 from FIRST_CALL_TRANSACTION. Both sides must agree on this number.
         */
        static final int TRANSACTION_onDmResponse = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Default constructor
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast Binder object into an callback interface.
         *
         * @param obj Binder object
         * @return null if obj is null, the local instance if in the same process, otherwise a proxy
         */
        public static IDmServiceCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A callback Stub created in this process is returned directly. A binder from another
            // process is wrapped in a Proxy.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (((iInterface == null) || !(iInterface instanceof IDmServiceCallback))) {
                return (new IDmServiceCallback.Stub.Proxy(obj));
            }

            return ((IDmServiceCallback) iInterface);
        }

        /**
         * Get the default implementation of the callback
         *
         * @return return the interface
         */
        public static IDmServiceCallback getDefaultImpl() {
            return IDmServiceCallback.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Set the default callback of this
         *
         * @param impl the instance of this
         * @return return true if successful, return false otherwise.
         */
        public static boolean setDefaultImpl(IDmServiceCallback impl) {
            // Only the first non-null impl is kept. Later calls return false.
            if (IDmServiceCallback.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IDmServiceCallback.Stub.Proxy.sDefaultImpl = impl;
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
                case TRANSACTION_onDmResponse: {
                    // Checks the interface token before the string argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.onDmResponse(data.readString());
                    // Marks success so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IDmServiceCallback {
            public static IDmServiceCallback sDefaultImpl;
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
            public void onDmResponse(String outputJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(outputJson);
                    // Blocks until the remote onDmResponse returns, since flags are 0.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onDmResponse, data, reply, 0);
                    // The default implementation runs only if the remote did not handle the code
                    // and a default exists.
                    if (!status && (getDefaultImpl() != null)) {
                        getDefaultImpl().onDmResponse(outputJson);
                        return;
                    }
                    reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels are returned on every path.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * On dms service response
     *
     * @param outputJson output json string
     * @throws RemoteException Exception information thrown by remote socket.
     */
    void onDmResponse(String outputJson) throws RemoteException;

    /**
     * Default implementation that does nothing
     */
    class Default implements IDmServiceCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onDmResponse(String outputJson) throws RemoteException {
        }
    }
}
