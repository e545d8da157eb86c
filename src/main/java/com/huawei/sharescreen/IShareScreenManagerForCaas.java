package com.huawei.sharescreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The calling UI's screen sharing service for the call service: ConnectWithVoipService implements
 * it, HwCaasServiceImpl binds it to ask for the overlay and screen capture permissions and to
 * register the callback that gets the capture authorization result.
 */
public interface IShareScreenManagerForCaas extends IInterface {
    /**
     * Whether the app may draw over other apps; when not, the UI asks the user for it.
     *
     * @return true when the overlay permission is granted now
     * @throws RemoteException binder failure
     */
    boolean getOverLayPermissionFromMeetime() throws RemoteException;

    /**
     * Asks the user for the screen capture permission; the answer goes to the registered callback.
     *
     * @throws RemoteException binder failure
     */
    void getProjectionPermissionFromMeetime() throws RemoteException;

    /**
     * Registers the callback of the screen capture authorization.
     *
     * @param callback the callback
     * @throws RemoteException binder failure
     */
    void registerCallback(IShareScreenCallback callback) throws RemoteException;

    /**
     * Removes the registered callback.
     *
     * @throws RemoteException binder failure
     */
    void removeCallback() throws RemoteException;

    /**
     * Local-side binder of the service.
     */
    abstract class Stub extends Binder implements IShareScreenManagerForCaas {
        private static final String DESCRIPTOR = "com.huawei.sharescreen.IShareScreenManagerForCaas";

        static final int TRANSACTION_getOverLayPermissionFromMeetime = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getProjectionPermissionFromMeetime = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_removeCallback = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object for a binder of this process, else a proxy; null for null.
         *
         * @param obj the binder
         * @return the service
         */
        public static IShareScreenManagerForCaas asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IShareScreenManagerForCaas) {
                return (IShareScreenManagerForCaas) iin;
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
                case TRANSACTION_getOverLayPermissionFromMeetime:
                    data.enforceInterface(DESCRIPTOR);
                    boolean granted = getOverLayPermissionFromMeetime();
                    reply.writeNoException();
                    reply.writeInt(granted ? 1 : 0);
                    return true;
                case TRANSACTION_getProjectionPermissionFromMeetime:
                    data.enforceInterface(DESCRIPTOR);
                    getProjectionPermissionFromMeetime();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(IShareScreenCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeCallback:
                    data.enforceInterface(DESCRIPTOR);
                    removeCallback();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Remote-side proxy of the service.
         */
        public static class Proxy implements IShareScreenManagerForCaas {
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
            public boolean getOverLayPermissionFromMeetime() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getOverLayPermissionFromMeetime, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getProjectionPermissionFromMeetime() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getProjectionPermissionFromMeetime, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IShareScreenCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_removeCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
