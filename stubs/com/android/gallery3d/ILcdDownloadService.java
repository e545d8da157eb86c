/*
 * Stand-in for the gallery app's cloud picture download service interface
 * (com.android.gallery3d.ILcdDownloadService). Stub and Proxy marshal the calls as AIDL does, in
 * declaration order; the gallery app itself is not here, so binding to it finds nothing.
 */
package com.android.gallery3d;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILcdDownloadService extends IInterface {
    String DESCRIPTOR = "com.android.gallery3d.ILcdDownloadService";

    void registerCallback(ILcdDownloadServiceCallback callback) throws RemoteException;

    void unregisterCallback() throws RemoteException;

    void startDownload(String galleryPath) throws RemoteException;

    abstract class Stub extends Binder implements ILcdDownloadService {
        static final int TRANSACTION_REGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_UNREGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_START_DOWNLOAD = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILcdDownloadService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILcdDownloadService) {
                return (ILcdDownloadService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_REGISTER_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(ILcdDownloadServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_UNREGISTER_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_START_DOWNLOAD:
                    data.enforceInterface(DESCRIPTOR);
                    startDownload(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements ILcdDownloadService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(ILcdDownloadServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_REGISTER_CALLBACK, data);
            }

            @Override
            public void unregisterCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                call(TRANSACTION_UNREGISTER_CALLBACK, data);
            }

            @Override
            public void startDownload(String galleryPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(galleryPath);
                call(TRANSACTION_START_DOWNLOAD, data);
            }
        }
    }
}
