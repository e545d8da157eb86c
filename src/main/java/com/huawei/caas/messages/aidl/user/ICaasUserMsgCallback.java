/*
 * Defines a one-method binder callback that hands a string and an optional Bundle from one process
 * to another, in the standard AIDL layout. A caller turns a binder into this interface through
 * Stub.asInterface, which gives back either the local object or a Proxy. The Proxy writes the
 * arguments into a Parcel and sends them as transaction code 1. The receiving Stub.onTransact
 * reads them back in the same order and calls onMessageReceived. A single process-wide default
 * implementation, kept in Proxy.sDefaultImpl, takes the call when the remote side does not handle
 * the transaction. Default is a no-op implementation whose asBinder returns null.
 */
package com.huawei.caas.messages.aidl.user;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICaasUserMsgCallback extends IInterface {
    void onMessageReceived(String str, Bundle bundle) throws RemoteException;

    public static class Default implements ICaasUserMsgCallback {
        @Override // com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback
        public void onMessageReceived(String str, Bundle bundle) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements ICaasUserMsgCallback {
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback";
        static final int TRANSACTION_onMessageReceived = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder that lives in this process and was attached under the
         * same descriptor is returned as is, so calls skip marshalling. Any other binder is
         * wrapped in a new Proxy.
         */
        public static ICaasUserMsgCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ICaasUserMsgCallback)) {
                return new Proxy(iBinder);
            }
            return (ICaasUserMsgCallback) localInterface;
        }

        /**
         * Only one default can be installed. Once one is set, any later call throws, even one
         * passing null. A null argument before that returns false and sets nothing.
         */
        public static boolean setDefaultImpl(ICaasUserMsgCallback iCaasUserMsgCallback) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iCaasUserMsgCallback == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iCaasUserMsgCallback;
                return true;
            }
        }

        public static ICaasUserMsgCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is the only method. INTERFACE_TRANSACTION answers with the descriptor string,
            // and every other code is passed on to Binder.
            if (code != 1) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Checks the token that Proxy writes with writeInterfaceToken, so a caller using
            // another descriptor fails before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            // The int flag comes before the Bundle: a nonzero value means a Bundle follows, and
            // zero means null. This order must match the Proxy's writes exactly.
            onMessageReceived(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements ICaasUserMsgCallback {
            public static ICaasUserMsgCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback
            public void onMessageReceived(String str, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    // Writes the presence flag that onTransact reads before deciding whether to
                    // unparcel a Bundle.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // If transact returns false and a default is installed, the call goes to that
                    // default locally and the reply is not read. Otherwise readException rethrows
                    // any exception the remote side wrote.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMessageReceived(str, bundle);
                    }
                } finally {
                    // Runs on every path, including thrown exceptions, so both pooled parcels are
                    // always given back.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
