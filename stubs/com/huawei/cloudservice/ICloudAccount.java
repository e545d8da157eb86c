package com.huawei.cloudservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the account app's cloud service interface (AIDL of the system account app, not of
 * this app): a caller tells the account service whether it may sign the user out. Stub and Proxy
 * marshal the call as AIDL does.
 */
public interface ICloudAccount extends IInterface {
    /**
     * Tells the account service whether signing out is allowed for a package.
     *
     * @param packageName the package
     * @param isEnable whether signing out is allowed
     * @param callback told the result
     * @throws RemoteException if the service is gone
     */
    void setLogoutEnable(String packageName, boolean isEnable, IHwIDCallback callback) throws RemoteException;

    /**
     * The service side.
     */
    abstract class Stub extends Binder implements ICloudAccount {
        private static final String DESCRIPTOR = "com.huawei.cloudservice.ICloudAccount";

        static final int TRANSACTION_SET_LOGOUT_ENABLE = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @param obj a binder
         * @return the local object or a proxy over the binder, null for null
         */
        public static ICloudAccount asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICloudAccount) {
                return (ICloudAccount) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_SET_LOGOUT_ENABLE) {
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                boolean isEnable = data.readInt() != 0;
                IHwIDCallback callback = IHwIDCallback.Stub.asInterface(data.readStrongBinder());
                setLogoutEnable(packageName, isEnable, callback);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICloudAccount {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setLogoutEnable(String packageName, boolean isEnable, IHwIDCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(isEnable ? 1 : 0);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_SET_LOGOUT_ENABLE, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
