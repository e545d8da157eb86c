/*
 * Defines a Binder callback that reports the outcome of a request keyed by a long id. The success
 * method carries a result string and the failure method an error message, each alongside an int
 * result code. asInterface hands same-process callers the Stub itself and wraps remote binders in
 * a Proxy. The Proxy sends each call one-way with transaction code 1 for success and 2 for
 * failure, and the Stub's onTransact dispatches on those codes. A default implementation
 * registered once through setDefaultImpl is shared by every Proxy and receives calls whose
 * transact returns false.
 */
package com.huawei.caas.messages.aidl.mts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICaasMtsCloudCallback extends IInterface {
    void onRequestFailure(long id, int resultCode, String errorMsg) throws RemoteException;

    void onRequestSuccess(long id, int resultCode, String result) throws RemoteException;

    abstract class Stub extends Binder implements ICaasMtsCloudCallback {
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback";
        /**
         * These codes must match the literals used in onTransact and in the Proxy's transact
         * calls.
         */
        static final int TRANSACTION_onRequestFailure = 2;
        static final int TRANSACTION_onRequestSuccess = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICaasMtsCloudCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof ICaasMtsCloudCallback)) {
                return new Proxy(obj);
            }
            return (ICaasMtsCloudCallback) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each branch checks the interface token first, then reads long, int and string in the
            // order the Proxy wrote them.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onRequestSuccess(data.readLong(), data.readInt(), data.readString());
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                onRequestFailure(data.readLong(), data.readInt(), data.readString());
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements ICaasMtsCloudCallback {
            /**
             * Shared across all Proxy instances of this interface and set through
             * Stub.setDefaultImpl.
             */
            public static ICaasMtsCloudCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onRequestSuccess(long cmd, int resultCode, String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(cmd);
                    _data.writeInt(resultCode);
                    _data.writeString(result);
                    // One-way transaction (flag 1) with no reply parcel; the local default runs
                    // only when transact returns false.
                    if (this.mRemote.transact(1, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onRequestSuccess(cmd, resultCode, result);
                } finally {
                    _data.recycle();
                }
            }

            public void onRequestFailure(long cmd, int resultCode, String error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(cmd);
                    _data.writeInt(resultCode);
                    _data.writeString(error);
                    // Same path as the success call but with code 2, which onTransact routes to
                    // onRequestFailure.
                    if (this.mRemote.transact(2, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onRequestFailure(cmd, resultCode, error);
                } finally {
                    _data.recycle();
                }
            }
        }

        public static ICaasMtsCloudCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A second call throws even if its argument is null. A first call with null returns false
         * and leaves the default unset.
         */
        public static boolean setDefaultImpl(ICaasMtsCloudCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }
    }

    /**
     * Do-nothing implementation; its asBinder returns null, so no binder backs it.
     */
    class Default implements ICaasMtsCloudCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback
        public void onRequestSuccess(long cmd, int resultCode, String result) throws RemoteException {
        }

        @Override // com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback
        public void onRequestFailure(long cmd, int resultCode, String error) throws RemoteException {
        }
    }
}
