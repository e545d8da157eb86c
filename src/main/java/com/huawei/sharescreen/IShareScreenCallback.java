package com.huawei.sharescreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the screen recording authorization: the call service (HwCaasServiceImpl) registers
 * it with the calling UI's IShareScreenManagerForCaas, and the UI answers it once the user has
 * granted (0) or refused the screen capture. Sent one-way.
 */
public interface IShareScreenCallback extends IInterface {
    /**
     * The result of the screen recording authorization.
     *
     * @param result 0 when granted, another value when refused or failed
     * @throws RemoteException binder failure
     */
    void onAuthorizeResult(int result) throws RemoteException;

    /**
     * Local-side binder of the callback.
     */
    abstract class Stub extends Binder implements IShareScreenCallback {
        private static final String DESCRIPTOR = "com.huawei.sharescreen.IShareScreenCallback";

        static final int TRANSACTION_onAuthorizeResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object for a binder of this process, else a proxy; null for null.
         *
         * @param obj the binder
         * @return the callback
         */
        public static IShareScreenCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IShareScreenCallback) {
                return (IShareScreenCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onAuthorizeResult:
                    data.enforceInterface(DESCRIPTOR);
                    onAuthorizeResult(data.readInt());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Remote-side proxy of the callback.
         */
        public static class Proxy implements IShareScreenCallback {
            private final IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onAuthorizeResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    mRemote.transact(TRANSACTION_onAuthorizeResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
