package com.huawei.ims.p2ptransport.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Stand-in for the system IMS service's peer-to-peer transport interface (AIDL, part of the
 * phone's IMS stack, not of this app): the caller hands the IMS service one end of a socket pair
 * to carry call data. Stub and Proxy marshal the call as AIDL does.
 */
public interface IP2pTransportForCallService extends IInterface {
    /**
     * Starts carrying data over the given socket end.
     *
     * @param pfd the IMS side of the socket pair
     * @throws RemoteException if the service is gone
     */
    void startP2pTransfer(ParcelFileDescriptor pfd) throws RemoteException;

    /**
     * The service side.
     */
    abstract class Stub extends Binder implements IP2pTransportForCallService {
        private static final String DESCRIPTOR = "com.huawei.ims.p2ptransport.service.IP2pTransportForCallService";

        static final int TRANSACTION_START_P2P_TRANSFER = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @param obj a binder
         * @return the local object or a proxy over the binder, null for null
         */
        public static IP2pTransportForCallService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IP2pTransportForCallService) {
                return (IP2pTransportForCallService) local;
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
            if (code == TRANSACTION_START_P2P_TRANSFER) {
                data.enforceInterface(DESCRIPTOR);
                ParcelFileDescriptor pfd = data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null;
                startP2pTransfer(pfd);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IP2pTransportForCallService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void startP2pTransfer(ParcelFileDescriptor pfd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (pfd != null) {
                        data.writeInt(1);
                        pfd.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_START_P2P_TRANSFER, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
