/*
 * Defines the Binder protocol between a client and the call transfer service: adding and removing
 * state listeners by id, and starting or stopping a transfer described by a map. A client gets an
 * IHiCallTransferManager from asInterface. For a remote service, each call goes through the Proxy,
 * which writes the token and arguments, blocks in transact, and reads back any exception and the
 * int result. The Stub on the service side reads the same fields in the same order, calls its
 * implementation and writes the reply. Listeners cross as binders and come back as
 * IHiCallStateListener objects.
 */
package com.huawei.hwvoipservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder interface of the HiCall transfer service: starts and stops moving a call to another
 * device, and tells listeners of the call state.
 */
public interface IHiCallTransferManager extends IInterface {
    void addHiCallStateChangedListener(String listenerId, IHiCallStateListener listener) throws RemoteException;

    void removeHiCallStateChangedListener(String listenerId) throws RemoteException;

    int startTransfer(Map map) throws RemoteException;

    int stopTransfer(Map map) throws RemoteException;

    public static abstract class Stub extends Binder implements IHiCallTransferManager {
        /**
         * Each call sends this as a token, and onTransact checks it with enforceInterface before
         * reading any arguments.
         */
        private static final String DESCRIPTOR = "com.huawei.hwvoipservice.IHiCallTransferManager";

        /**
         * Codes 1 to 4 tie each Proxy method to its case in onTransact, so both sides must agree
         * on every value.
         */
        static final int TRANSACTION_addHiCallStateChangedListener = 1;
        static final int TRANSACTION_removeHiCallStateChangedListener = 2;
        static final int TRANSACTION_startTransfer = 3;
        static final int TRANSACTION_stopTransfer = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHiCallTransferManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Yields the local Stub when the service runs in this process, so calls go straight to
            // it; otherwise the binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IHiCallTransferManager) {
                return (IHiCallTransferManager) iin;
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
                case TRANSACTION_addHiCallStateChangedListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String listenerId = data.readString();
                    // Turns the received binder back into a listener: the local object if the
                    // listener lives in this process, a Proxy if not, or null when the client sent
                    // no listener.
                    IHiCallStateListener listener = IHiCallStateListener.Stub.asInterface(data.readStrongBinder());
                    addHiCallStateChangedListener(listenerId, listener);
                    // Marks success at the head of the reply; the Proxy's readException depends on
                    // this header coming before any result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeHiCallStateChangedListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String listenerId = data.readString();
                    removeHiCallStateChangedListener(listenerId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startTransfer: {
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds the map with this class's loader; the int result is written after
                    // the no-exception header.
                    Map map = data.readHashMap(getClass().getClassLoader());
                    int result = startTransfer(map);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_stopTransfer: {
                    data.enforceInterface(DESCRIPTOR);
                    // Uses the same layout as startTransfer: a map comes in, then a status header
                    // and an int go out.
                    Map map = data.readHashMap(getClass().getClassLoader());
                    int result = stopTransfer(map);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    // Binder handles the framework's own codes here and returns false for any code
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHiCallTransferManager {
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
            public void addHiCallStateChangedListener(String listenerId, IHiCallStateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(listenerId);
                    // A null listener crosses as a null binder, which the Stub's asInterface turns
                    // back into null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flag 0 makes this call block, so transact returns only after the service has
                    // run and filled reply.
                    mRemote.transact(Stub.TRANSACTION_addHiCallStateChangedListener, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply; when the header
                    // shows none, the method returns normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeHiCallStateChangedListener(String listenerId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(listenerId);
                    mRemote.transact(Stub.TRANSACTION_removeHiCallStateChangedListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int startTransfer(Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(map);
                    mRemote.transact(Stub.TRANSACTION_startTransfer, data, reply, 0);
                    reply.readException();
                    // Read only after readException, because the int sits behind the status
                    // header; with the usual Stub, this is the value startTransfer returned.
                    return reply.readInt();
                } finally {
                    // The parcels come from a shared pool, and recycling them in finally returns
                    // them even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int stopTransfer(Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(map);
                    mRemote.transact(Stub.TRANSACTION_stopTransfer, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Ignores both listener calls and returns 0 from both transfer methods without any Binder
     * call; asBinder is null, so it cannot be sent to another process.
     */
    public static class Default implements IHiCallTransferManager {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void addHiCallStateChangedListener(String listenerId, IHiCallStateListener listener) throws RemoteException {
        }

        @Override
        public void removeHiCallStateChangedListener(String listenerId) throws RemoteException {
        }

        @Override
        public int startTransfer(Map map) throws RemoteException {
            return 0;
        }

        @Override
        public int stopTransfer(Map map) throws RemoteException {
            return 0;
        }
    }
}
