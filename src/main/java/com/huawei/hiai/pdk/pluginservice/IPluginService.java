/*
 * Lets this process ask the engine's plugin service for plugin binders and names by ability id,
 * and for plugin installs. Proxy turns each method into one blocking transaction: start writes the
 * interface token, withId adds the ability id where one is taken, and call sends the parcel and
 * checks for a remote exception. The caller then reads its single result before recycling the
 * reply. Transaction codes follow the order of the methods, from FIRST_CALL_TRANSACTION for
 * getSplitBinder up to FIRST_CALL_TRANSACTION + 5 for startInstallPlugin.
 */
package com.huawei.hiai.pdk.pluginservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client side of the AI engine's plugin service: it hands out the binder of each engine plugin
 * (ASR, TTS, vision...) by ability id and installs missing plugins. Every call is a blocking
 * binder call.
 */
public interface IPluginService extends IInterface {
    IBinder getSplitBinder(int abilityId) throws RemoteException;

    String getPluginName(int abilityId) throws RemoteException;

    String getSplitBinderName(int abilityId) throws RemoteException;

    boolean isOpen(int abilityId) throws RemoteException;

    int checkPluginInstalled(List<PluginRequest> requests) throws RemoteException;

    void startInstallPlugin(List<PluginRequest> requests, String packageName, ILoadPluginCallback callback)
            throws RemoteException;

    /**
     * Binder base; asInterface wraps a remote binder in a Proxy.
     */
    abstract class Stub extends android.os.Binder implements IPluginService {
        static final String DESCRIPTOR = "com.huawei.hiai.pdk.pluginservice.IPluginService";

        /**
         * Wraps a binder: the local object when it lives in this process, else a Proxy; null for
         * a null binder.
         *
         * @param binder the service binder
         * @return the interface
         */
        public static IPluginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPluginService) {
                return (IPluginService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Marshals each call with transaction codes 1 to 6 in the order of the methods above.
         */
        private static class Proxy implements IPluginService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * call always recycles data. On success it hands the reply to the caller, who must
             * recycle it. When transact or readException throws, the reply is recycled here before
             * the exception is rethrown.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // readException rethrows an exception written by the service, so a remote
                    // failure surfaces here as an exception instead of a result being read from
                    // the parcel.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * The ability id is the only argument of codes 1 to 4, and it is written right after
             * the token.
             */
            private static Parcel withId(int abilityId) {
                Parcel data = start();
                data.writeInt(abilityId);
                return data;
            }

            @Override
            public IBinder getSplitBinder(int abilityId) throws RemoteException {
                Parcel reply = call(FIRST_CALL_TRANSACTION, withId(abilityId));
                try {
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getPluginName(int abilityId) throws RemoteException {
                Parcel reply = call(FIRST_CALL_TRANSACTION + 1, withId(abilityId));
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getSplitBinderName(int abilityId) throws RemoteException {
                Parcel reply = call(FIRST_CALL_TRANSACTION + 2, withId(abilityId));
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isOpen(int abilityId) throws RemoteException {
                Parcel reply = call(FIRST_CALL_TRANSACTION + 3, withId(abilityId));
                try {
                    // The boolean travels as an int, and any nonzero value means open.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int checkPluginInstalled(List<PluginRequest> requests) throws RemoteException {
                Parcel data = start();
                // writeTypedList writes the list's size and then each PluginRequest after a
                // presence flag. A null list is written as size -1.
                data.writeTypedList(requests);
                Parcel reply = call(FIRST_CALL_TRANSACTION + 4, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void startInstallPlugin(List<PluginRequest> requests, String packageName,
                    ILoadPluginCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeTypedList(requests);
                data.writeString(packageName);
                // Passes the callback's binder so the service can call back into this process with
                // progress and result. A null callback is sent as a null binder.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                // The reply carries no value, so it is recycled at once after call has checked it
                // for an exception.
                call(FIRST_CALL_TRANSACTION + 5, data).recycle();
            }
        }
    }
}
