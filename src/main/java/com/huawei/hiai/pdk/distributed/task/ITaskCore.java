package com.huawei.hiai.pdk.distributed.task;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.IAiResultCallback;

/**
 * Client side of the engine's task core (from ICoreService.getTaskServiceBinder): checks a model,
 * prepares, runs, stops and releases tasks; results come to the callback. Every call is a
 * blocking binder call.
 */
public interface ITaskCore extends IInterface {
    Bundle checkSupport(Bundle model) throws RemoteException;

    void prepare(Bundle model, IAiResultCallback callback) throws RemoteException;

    void process(Bundle task, IAiResultCallback callback) throws RemoteException;

    void stop(Bundle task, IAiResultCallback callback) throws RemoteException;

    void release(Bundle model, IAiResultCallback callback) throws RemoteException;

    /**
     * Binder base; asInterface wraps a remote binder in a Proxy.
     */
    abstract class Stub extends android.os.Binder implements ITaskCore {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.distributed.task.ITaskCore";

        /**
         * Wraps a binder: the local object when it lives in this process, else a Proxy; null for
         * a null binder.
         *
         * @param binder the task core binder
         * @return the interface
         */
        public static ITaskCore asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITaskCore) {
                return (ITaskCore) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Marshals the calls as transactions 1 to 5 in the order above.
         */
        private static class Proxy implements ITaskCore {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Bundle call(int index, Bundle bundle, IAiResultCallback callback, boolean hasCallback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeBundle(bundle);
                    if (hasCallback) {
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    }
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                    return hasCallback ? null : reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle checkSupport(Bundle model) throws RemoteException {
                return call(0, model, null, false);
            }

            @Override
            public void prepare(Bundle model, IAiResultCallback callback) throws RemoteException {
                call(1, model, callback, true);
            }

            @Override
            public void process(Bundle task, IAiResultCallback callback) throws RemoteException {
                call(2, task, callback, true);
            }

            @Override
            public void stop(Bundle task, IAiResultCallback callback) throws RemoteException {
                call(3, task, callback, true);
            }

            @Override
            public void release(Bundle model, IAiResultCallback callback) throws RemoteException {
                call(4, model, callback, true);
            }
        }
    }
}
