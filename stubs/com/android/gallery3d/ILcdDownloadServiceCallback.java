/*
 * Stand-in for the gallery app's download callback interface
 * (com.android.gallery3d.ILcdDownloadServiceCallback): the gallery tells which cloud picture it
 * downloaded. Stub and Proxy marshal the call as AIDL does, in declaration order.
 */
package com.android.gallery3d;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILcdDownloadServiceCallback extends IInterface {
    String DESCRIPTOR = "com.android.gallery3d.ILcdDownloadServiceCallback";

    void downloadCallback(String galleryPath, String mediaId, int thumbType) throws RemoteException;

    abstract class Stub extends Binder implements ILcdDownloadServiceCallback {
        static final int TRANSACTION_DOWNLOAD_CALLBACK = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILcdDownloadServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILcdDownloadServiceCallback) {
                return (ILcdDownloadServiceCallback) local;
            }
            return new Proxy(binder);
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
            if (code == TRANSACTION_DOWNLOAD_CALLBACK) {
                data.enforceInterface(DESCRIPTOR);
                downloadCallback(data.readString(), data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements ILcdDownloadServiceCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void downloadCallback(String galleryPath, String mediaId, int thumbType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(galleryPath);
                    data.writeString(mediaId);
                    data.writeInt(thumbType);
                    mRemote.transact(TRANSACTION_DOWNLOAD_CALLBACK, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
