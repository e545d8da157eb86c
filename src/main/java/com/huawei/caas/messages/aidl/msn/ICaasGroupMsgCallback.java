/*
 * Defines a Binder callback that delivers one message, a string plus an optional Bundle, across
 * process boundaries. The Proxy writes the interface token, the string, a presence flag and then
 * the Bundle into a Parcel and sends transaction 1. Stub.onTransact reads those fields back in the
 * same order and calls the local onMessageReceived. asInterface decides whether a caller gets the
 * local object or a Proxy. A static default implementation, shared by every Proxy, can be
 * installed once and is used when the remote side does not handle the transaction.
 */
package com.huawei.caas.messages.aidl.msn;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICaasGroupMsgCallback extends IInterface {
    void onMessageReceived(String str, Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements ICaasGroupMsgCallback {
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.msn.ICaasGroupMsgCallback";
        /**
         * This code must match both the check in onTransact and the value passed to transact in
         * Proxy, or calls are never dispatched.
         */
        static final int TRANSACTION_onMessageReceived = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object for callers
            // in the same process, so they skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when it is local. Anything else,
         * including a local interface of another type, is wrapped in a new Proxy.
         */
        public static ICaasGroupMsgCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ICaasGroupMsgCallback)) {
                return new Proxy(iBinder);
            }
            return (ICaasGroupMsgCallback) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public static ICaasGroupMsgCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The default can be set only once; a second non-null install throws. A null argument
         * changes nothing and returns false.
         */
        public static boolean setDefaultImpl(ICaasGroupMsgCallback iCaasGroupMsgCallback) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iCaasGroupMsgCallback != null) {
                Proxy.sDefaultImpl = iCaasGroupMsgCallback;
                return true;
            } else {
                return false;
            }
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // 1598968902 is the interface-descriptor transaction
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Rejects the call unless the parcel starts with the token that Proxy writes through
            // writeInterfaceToken.
            data.enforceInterface(DESCRIPTOR);
            // Fields are read in the order Proxy writes them. A flag of 0 means no Bundle
            // followed, so null is passed on.
            onMessageReceived(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements ICaasGroupMsgCallback {
            /**
             * Static, so one fallback serves every Proxy instance.
             */
            public static ICaasGroupMsgCallback sDefaultImpl;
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

            @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupMsgCallback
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
                    // The default implementation runs only when transact returns false and a
                    // default is set. Otherwise readException rethrows any exception the remote
                    // side wrote into the reply.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMessageReceived(str, bundle);
                    }
                } finally {
                    // The finally block returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation with no binder, suitable as a fallback that ignores messages.
     */
    public static class Default implements ICaasGroupMsgCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.caas.messages.aidl.msn.ICaasGroupMsgCallback
        public void onMessageReceived(String str, Bundle bundle) throws RemoteException {
        }
    }
}
