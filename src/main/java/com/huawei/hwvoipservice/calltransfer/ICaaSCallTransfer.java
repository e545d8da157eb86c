/*
 * Carries call transfer requests from a client to the service. A client adds an
 * ICallTransferListener under a string id and later removes it by that same id. acceptTransfer and
 * rejectTransfer each send an int transfer id, the same type that onCallTransferInvite delivers to
 * listeners. Each Proxy method is a blocking transact whose reply holds only the exception status.
 * The Stub reads the same fields in the same order before calling its implementation.
 */
package com.huawei.hwvoipservice.calltransfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the call transfer service: listeners by id, and the answer to a transfer
 * invitation.
 */
public interface ICaaSCallTransfer extends IInterface {
    void addCallTransferListener(String listenerId, ICallTransferListener listener) throws RemoteException;

    void removeCallTransferListener(String listenerId) throws RemoteException;

    void acceptTransfer(int transferId) throws RemoteException;

    void rejectTransfer(int transferId) throws RemoteException;

    public static abstract class Stub extends Binder implements ICaaSCallTransfer {
        /**
         * Token written first in every request and checked by enforceInterface, so the Proxy and
         * Stub must carry the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hwvoipservice.calltransfer.ICaaSCallTransfer";

        /**
         * Code numbers 1 to 4 pair each Proxy method with one case in onTransact; a change on one
         * side only would send that call to the default branch.
         */
        static final int TRANSACTION_addCallTransferListener = 1;
        static final int TRANSACTION_removeCallTransferListener = 2;
        static final int TRANSACTION_acceptTransfer = 3;
        static final int TRANSACTION_rejectTransfer = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICaaSCallTransfer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder belongs to this process, the service object is used directly;
            // otherwise a Proxy parcels each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICaaSCallTransfer) {
                return (ICaaSCallTransfer) iin;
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
                case TRANSACTION_addCallTransferListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String listenerId = data.readString();
                    // Rebuilds the listener from its binder: the caller's own object in-process, a
                    // Proxy across processes, or null if no listener was sent.
                    ICallTransferListener listener = ICallTransferListener.Stub.asInterface(data.readStrongBinder());
                    addCallTransferListener(listenerId, listener);
                    // The reply carries only this header, because none of these methods returns a
                    // value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeCallTransferListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String listenerId = data.readString();
                    removeCallTransferListener(listenerId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_acceptTransfer: {
                    data.enforceInterface(DESCRIPTOR);
                    // The transfer id is the only argument, and the Proxy writes it right after
                    // the token.
                    int transferId = data.readInt();
                    acceptTransfer(transferId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_rejectTransfer: {
                    data.enforceInterface(DESCRIPTOR);
                    int transferId = data.readInt();
                    rejectTransfer(transferId);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Binder deals with framework codes here and returns false for any other code.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICaaSCallTransfer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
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
            public void addCallTransferListener(String listenerId, ICallTransferListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(listenerId);
                    // A null listener is sent as a null binder, so the Stub receives null for it.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flag 0 means the caller waits here until the service has handled the call.
                    mRemote.transact(Stub.TRANSACTION_addCallTransferListener, data, reply, 0);
                    // Rethrows an exception the service reported; with no exception, the call
                    // simply returns.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeCallTransferListener(String listenerId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(listenerId);
                    mRemote.transact(Stub.TRANSACTION_removeCallTransferListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void acceptTransfer(int transferId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The same int goes to acceptTransfer on the service, with no check on its
                    // value in this layer.
                    data.writeInt(transferId);
                    mRemote.transact(Stub.TRANSACTION_acceptTransfer, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void rejectTransfer(int transferId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(transferId);
                    mRemote.transact(Stub.TRANSACTION_rejectTransfer, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels return to the pool in finally, so a throwing transact does not leak
                    // them.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implements each method as an empty body, so every call succeeds and does nothing; asBinder
     * is null.
     */
    public static class Default implements ICaaSCallTransfer {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void addCallTransferListener(String listenerId, ICallTransferListener listener) throws RemoteException {
        }

        @Override
        public void removeCallTransferListener(String listenerId) throws RemoteException {
        }

        @Override
        public void acceptTransfer(int transferId) throws RemoteException {
        }

        @Override
        public void rejectTransfer(int transferId) throws RemoteException {
        }
    }
}
