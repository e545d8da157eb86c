package com.huawei.hiai.dm.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Provide remote interface for data update services
 */
public interface IDataUpdateService extends IInterface {
    /**
     * Stub of data update service
     */
    abstract class Stub extends Binder implements IDataUpdateService {
        /**
         * Must equal the descriptor used by the remote side. Both enforceInterface and
         * queryLocalInterface key on this string, so changing it breaks incoming calls and the
         * in-process lookup.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.dm.interfaces.IDataUpdateService";

        /**
         * Transaction codes are positional offsets from FIRST_CALL_TRANSACTION and must match the
         * other side. A new method takes the next offset instead of shifting this one.
         */
        static final int TRANSACTION_onContactsUpdated = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Default constructor
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast Binder object into a data update service interface.
         *
         * @param obj Binder object
         * @return null if obj is null, the local instance if in the same process, otherwise a proxy
         */
        public static IDataUpdateService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder living in this process returns the Stub itself here, so calls skip
            // parceling. A binder from another process returns null and is wrapped in a Proxy.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (((iInterface == null) || !(iInterface instanceof IDataUpdateService))) {
                return (new IDataUpdateService.Stub.Proxy(obj));
            }

            return ((IDataUpdateService) iInterface);
        }

        /**
         * Get the default implementation of the data update service
         *
         * @return return the interface
         */
        public static IDataUpdateService getDefaultImpl() {
            return IDataUpdateService.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Set the default implementation of the data update service
         *
         * @param impl the instance of this
         * @return return true if successful, return false otherwise.
         */
        public static boolean setDefaultImpl(IDataUpdateService impl) {
            // The default implementation can be set only once and never to null. Later calls
            // return false and keep the first instance.
            if (IDataUpdateService.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IDataUpdateService.Stub.Proxy.sDefaultImpl = impl;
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
                case TRANSACTION_onContactsUpdated: {
                    // Checks the caller's interface token before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy writes them: a single string.
                    this.onContactsUpdated(data.readString());
                    // Marks success so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IDataUpdateService {
            public static IDataUpdateService sDefaultImpl;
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

            public void onContactsUpdated(String serviceName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serviceName);
                    // With flags 0 the call blocks until the remote method returns. A false result
                    // means the code was not handled remotely. Only then, and only if a default is
                    // set, is the call run locally.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onContactsUpdated, data, reply, 0);
                    if (!status && (getDefaultImpl() != null)) {
                        getDefaultImpl().onContactsUpdated(serviceName);
                        return;
                    }
                    // Rethrows an exception the remote side recorded in the reply.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and are recycled in finally, so a thrown
                    // RemoteException does not leak them.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Callback when contacts is updated
     *
     * @param serviceName contacts service name
     * @throws RemoteException Exception information thrown by remote socket.
     */
    void onContactsUpdated(String serviceName) throws RemoteException;

    /**
     * Default implementation that does nothing
     */
    class Default implements IDataUpdateService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onContactsUpdated(String serviceName) throws RemoteException {
        }
    }
}
