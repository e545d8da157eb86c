/*
 * Lets the call transfer service notify a client in another process through one-way Binder calls:
 * an invitation with a transfer id, a state with a reason, and a transfer back with a device type.
 * Each Proxy method writes the token and its ints, then returns at once without a reply parcel.
 * The Stub reads the ints in the same order and calls the client's implementation. Clients
 * subclass Stub to receive these calls, and Default does nothing.
 */
package com.huawei.hwvoipservice.calltransfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One-way callback through which the call transfer service tells a listener of a transfer
 * invitation, a transfer state change and a transfer back from the remote device.
 */
public interface ICallTransferListener extends IInterface {
    void onCallTransferInvite(int transferId) throws RemoteException;

    void onTransferStateChanged(int state, int reason) throws RemoteException;

    void onRemoteTransferBack(int deviceType) throws RemoteException;

    public static abstract class Stub extends Binder implements ICallTransferListener {
        /**
         * The token each notification starts with; enforceInterface checks it before any int is
         * read.
         */
        private static final String DESCRIPTOR = "com.huawei.hwvoipservice.calltransfer.ICallTransferListener";

        /**
         * Codes 1 to 3 link each Proxy method to its case in onTransact, and sender and receiver
         * must agree on them.
         */
        static final int TRANSACTION_onCallTransferInvite = 1;
        static final int TRANSACTION_onTransferStateChanged = 2;
        static final int TRANSACTION_onRemoteTransferBack = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallTransferListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A listener in the same process is called directly through its own object; a remote
            // one is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICallTransferListener) {
                return (ICallTransferListener) iin;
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
                case TRANSACTION_onCallTransferInvite: {
                    data.enforceInterface(DESCRIPTOR);
                    int transferId = data.readInt();
                    onCallTransferInvite(transferId);
                    // Nothing is written to reply, since each of these calls is sent one-way and
                    // the sender reads no answer.
                    return true;
                }
                case TRANSACTION_onTransferStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // State is read before reason, in the order the Proxy writes them; swapping
                    // these reads would swap the two values.
                    int state = data.readInt();
                    int reason = data.readInt();
                    onTransferStateChanged(state, reason);
                    return true;
                }
                case TRANSACTION_onRemoteTransferBack: {
                    data.enforceInterface(DESCRIPTOR);
                    int deviceType = data.readInt();
                    onRemoteTransferBack(deviceType);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICallTransferListener {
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
            public void onCallTransferInvite(int transferId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(transferId);
                    // FLAG_ONEWAY lets the service go on without waiting for the listener, so the
                    // listener's exceptions do not reach the sender.
                    mRemote.transact(Stub.TRANSACTION_onCallTransferInvite, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onTransferStateChanged(int state, int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    data.writeInt(reason);
                    // Sends state and reason as two ints in that order, matching the Stub's reads.
                    mRemote.transact(Stub.TRANSACTION_onTransferStateChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onRemoteTransferBack(int deviceType) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(deviceType);
                    // Like the other notifications, this call is one-way, so the device type is
                    // delivered with no reply.
                    mRemote.transact(Stub.TRANSACTION_onRemoteTransferBack, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Ignores all three notifications, and asBinder returns null, so it cannot be registered with
     * a remote service.
     */
    public static class Default implements ICallTransferListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onCallTransferInvite(int transferId) throws RemoteException {
        }

        @Override
        public void onTransferStateChanged(int state, int reason) throws RemoteException {
        }

        @Override
        public void onRemoteTransferBack(int deviceType) throws RemoteException {
        }
    }
}
