package com.huawei.rsmc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The satellite message service's callback with the result of compressing a picture or a voice clip for sending.
 * Every call is one-way and carries one Bundle, framed like IHwSmcService's parcelables: an int
 * 1 before a present Bundle, 0 for null.
 */
public interface IHwCompressCallBack extends IInterface {
    String DESCRIPTOR = "com.huawei.rsmc.IHwCompressCallBack";

    void notifyCompressData(Bundle bundle) throws RemoteException;

    /**
     * The app's side of the callback: the service calls it through the binder.
     */
    abstract class Stub extends Binder implements IHwCompressCallBack {
        static final int TRANSACTION_notifyCompressData = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object in the same process, else a Proxy.
         */
        public static IHwCompressCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IHwCompressCallBack) {
                return (IHwCompressCallBack) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static Bundle readBundle(Parcel data) {
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_notifyCompressData:
                    this.notifyCompressData(readBundle(data));
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHwCompressCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void send(int code, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyCompressData(Bundle bundle) throws RemoteException {
                send(TRANSACTION_notifyCompressData, bundle);
            }
        }
    }
}
