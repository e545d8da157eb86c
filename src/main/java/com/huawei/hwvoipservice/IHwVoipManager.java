/*
 * Lets a client, in this or another process, ask the VoIP manager service for this device's
 * communication id and for a capability flag. Neither call takes arguments: the Proxy sends only
 * the interface token, waits for the reply, checks it for a thrown exception and reads a string or
 * an int. The Stub answers each code by calling its own implementation and writing the status
 * header followed by the value.
 */
package com.huawei.hwvoipservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the VoIP manager: the communication id of this device and whether it
 * supports HiCall.
 */
public interface IHwVoipManager extends IInterface {
    String getCommunicationId() throws RemoteException;

    boolean isSupportHiCallCapability() throws RemoteException;

    public static abstract class Stub extends Binder implements IHwVoipManager {
        /**
         * Sent as a token before each call's data; enforceInterface in onTransact rejects a parcel
         * that carries a different string.
         */
        private static final String DESCRIPTOR = "com.huawei.hwvoipservice.IHwVoipManager";

        /**
         * Codes shared by the Proxy and onTransact; both sides must use the same numbers for each
         * method.
         */
        static final int TRANSACTION_getCommunicationId = 1;
        static final int TRANSACTION_isSupportHiCallCapability = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHwVoipManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A service in this process is returned as itself; a binder from another process is
            // wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IHwVoipManager) {
                return (IHwVoipManager) iin;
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
                case TRANSACTION_getCommunicationId: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getCommunicationId();
                    reply.writeNoException();
                    // A null id is written as a null string, and the Proxy's readString gives back
                    // null.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_isSupportHiCallCapability: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isSupportHiCallCapability();
                    reply.writeNoException();
                    // The result travels as an int, with true as 1 and false as 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHwVoipManager {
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
            public String getCommunicationId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCommunicationId, data, reply, 0);
                    // Rethrows any exception the service wrote before the string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupportHiCallCapability() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isSupportHiCallCapability, data, reply, 0);
                    reply.readException();
                    // Any non-zero int counts as true, which matches the 1 or 0 the Stub writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Answers null for the id and false for the capability without any Binder call, and cannot
     * cross processes because asBinder is null.
     */
    public static class Default implements IHwVoipManager {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getCommunicationId() throws RemoteException {
            return null;
        }

        @Override
        public boolean isSupportHiCallCapability() throws RemoteException {
            return false;
        }
    }
}
