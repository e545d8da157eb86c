package com.huawei.hiai.pdk.pluginbridge;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the AI engine's core service: it hands out the binders of the account, task and
 * dispatch cores (AccountCoreManager, TaskCoreManager, DispatchCoreManager wrap them). Every call
 * is a blocking binder call.
 */
public interface ICoreService extends IInterface {
    /**
     * The account core's binder; as its caller uses it, a failed call gives null instead of an
     * exception.
     *
     * @return the binder, or null
     */
    IBinder getAccountBinder();

    IBinder getTaskServiceBinder() throws RemoteException;

    IBinder getDispatchServiceBinder() throws RemoteException;

    /**
     * Binder base; asInterface wraps a remote binder in a Proxy.
     */
    abstract class Stub extends android.os.Binder implements ICoreService {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.pluginbridge.ICoreService";

        /**
         * Wraps a binder: the local object when it lives in this process, else a Proxy; null for
         * a null binder.
         *
         * @param binder the service binder
         * @return the interface
         */
        public static ICoreService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICoreService) {
                return (ICoreService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Marshals the three getters as transactions 1 to 3.
         */
        private static class Proxy implements ICoreService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private IBinder getBinder(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getAccountBinder() {
                try {
                    return getBinder(0);
                } catch (RemoteException e) {
                    return null;
                }
            }

            @Override
            public IBinder getTaskServiceBinder() throws RemoteException {
                return getBinder(1);
            }

            @Override
            public IBinder getDispatchServiceBinder() throws RemoteException {
                return getBinder(2);
            }
        }
    }
}
