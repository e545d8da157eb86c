/*
 * Binder callback contract that delivers one string and an optional Bundle to another process.
 * Stub.asInterface turns an IBinder into a usable object: the local implementation when it lives
 * in this process, otherwise a Proxy. Proxy.onMessageReceived writes the interface token, the
 * string and a Bundle presence flag into a Parcel, then sends transaction code 1. Stub.onTransact
 * checks the token, reads the values back in that order and calls the implementation. A fallback
 * set once through setDefaultImpl serves calls the remote side does not handle.
 */
package com.huawei.caas.messages.aidl.story;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICaasStoryMsgCallback extends IInterface {
    void onMessageReceived(String str, Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements ICaasStoryMsgCallback {
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback";
        static final int TRANSACTION_onMessageReceived = 1;

        public static ICaasStoryMsgCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICaasStoryMsgCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICaasStoryMsgCallback)) {
                return new Proxy(binder);
            }
            return (ICaasStoryMsgCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Only the first non-null value is stored. Passing null returns false and changes nothing,
         * and a call made after one has already succeeded throws IllegalStateException.
         */
        public static boolean setDefaultImpl(ICaasStoryMsgCallback iCaasStoryMsgCallback) {
            if (Proxy.sDefaultImpl == null) {
                if (iCaasStoryMsgCallback == null) {
                    return false;
                }
                Proxy.sDefaultImpl = iCaasStoryMsgCallback;
                return true;
            }
            throw new IllegalStateException("setDefaultImpl() called twice");
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onMessageReceived) {
                data.enforceInterface(DESCRIPTOR);
                // The int read here is the presence flag written by Proxy: nonzero means a Bundle
                // follows and zero yields null, so this read order must mirror the write order in
                // Proxy.
                onMessageReceived(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements ICaasStoryMsgCallback {
            public static ICaasStoryMsgCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback
            public void onMessageReceived(String str, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returns false when the remote did not handle the code. Only in that
                    // case, and only if a default implementation is set, is the call served
                    // locally instead of reading the exception status from the reply.
                    if (this.mRemote.transact(Stub.TRANSACTION_onMessageReceived, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMessageReceived(str, bundle);
                    }
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null, suitable as the argument to
     * setDefaultImpl.
     */
    public static class Default implements ICaasStoryMsgCallback {
        @Override // com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback
        public void onMessageReceived(String str, Bundle bundle) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
