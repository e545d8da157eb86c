/*
 * Defines a one-method Binder callback that delivers a byte array with an int id, using the usual
 * Stub and Proxy pair. asInterface returns the local Stub when the binder lives in the same
 * process; otherwise it wraps the binder in a Proxy. The Proxy marshals the arguments as a one-way
 * transaction, and the Stub's onTransact unpacks them in the same order and calls onDataCallback.
 * A process-wide default implementation can be registered once to receive calls whose transact
 * returns false.
 */
package com.huawei.caas.messages.aidl.mts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICaasEncodeDataCallback extends IInterface {
    void onDataCallback(byte[] data, int id) throws RemoteException;

    abstract class Stub extends Binder implements ICaasEncodeDataCallback {
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.mts.ICaasEncodeDataCallback";
        static final int TRANSACTION_onDataCallback = 1;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface finds it for same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICaasEncodeDataCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof ICaasEncodeDataCallback)) {
                return new Proxy(obj);
            }
            return (ICaasEncodeDataCallback) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is TRANSACTION_onDataCallback. INTERFACE_TRANSACTION is answered with the
            // descriptor, and any other code goes to Binder's default handling.
            if (code != 1) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // Reads the array before the int, mirroring the Proxy's write order.
            onDataCallback(data.createByteArray(), data.readInt());
            return true;
        }

        public static class Proxy implements ICaasEncodeDataCallback {
            public static ICaasEncodeDataCallback sDefaultImpl;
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

            public void onDataCallback(byte[] data, int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeByteArray(data);
                    _data.writeInt(id);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is used and the caller
                    // does not wait. The call is repeated on the default implementation only when
                    // transact returns false and a default is set.
                    if (this.mRemote.transact(1, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onDataCallback(data, id);
                } finally {
                    _data.recycle();
                }
            }
        }

        public static ICaasEncodeDataCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Once a default is set, any further call throws, even with null. Before that, a null
         * argument returns false and leaves nothing set.
         */
        public static boolean setDefaultImpl(ICaasEncodeDataCallback impl) {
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
     * No-op implementation whose asBinder returns null.
     */
    class Default implements ICaasEncodeDataCallback {
        @Override // com.huawei.caas.messages.aidl.mts.ICaasEncodeDataCallback
        public void onDataCallback(byte[] data, int id) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
