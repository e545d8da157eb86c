/*
 * Carries instant-message callback events across Binder as an AIDL-style interface with a
 * receiving Stub, a sending Proxy and a no-op Default. A caller holding an IBinder calls
 * Stub.asInterface to get either the local object or a Proxy. Each Proxy method flattens its
 * arguments into a Parcel and sends them one-way under a fixed transaction code. On the receiving
 * side Stub.onTransact maps that code back to the same method and reads the arguments in the order
 * the Proxy wrote them. If a transaction is not delivered, the Proxy falls back to a process-wide
 * default implementation, when one has been set.
 */
package com.huawei.caas.messages.aidl.im;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.caas.messages.aidl.im.model.MessageParams;

/**
 * Each callback returns nothing, because every Proxy call is sent one-way with no reply parcel, so
 * no result can come back to the caller.
 */
public interface ICaasImCallback extends IInterface {
    void onBoardMessageReceived(String appId, int ackType, Bundle bundle) throws RemoteException;

    void onBoardMessageSendFailed(long msgId, int errorCode, String appId) throws RemoteException;

    void onBoardMessageSent(long msgId, int errorCode, String appId) throws RemoteException;

    void onBoardMessageSkipped(int errorCode, String appId, long ts) throws RemoteException;

    void onFileSendInProgress(long id, String appId, int percentage, int status) throws RemoteException;

    void onMessageReceived(String appId, Bundle bundle) throws RemoteException;

    void onMessageSendFailed(MessageParams params, int errorCode) throws RemoteException;

    void onMessageSent(MessageParams params, int errorCode) throws RemoteException;

    /**
     * Subclass this in the process that receives the events and implement the callbacks; the
     * Binder framework calls onTransact for each incoming transaction.
     */
    public static abstract class Stub extends Binder implements ICaasImCallback {
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.im.ICaasImCallback";
        /**
         * These codes are the contract with Proxy, which passes the same values as literals to
         * transact and lists them in a different order from the constants; changing one side alone
         * makes the wrong callback run.
         */
        static final int TRANSACTION_onBoardMessageReceived = 2;
        static final int TRANSACTION_onBoardMessageSendFailed = 7;
        static final int TRANSACTION_onBoardMessageSent = 4;
        static final int TRANSACTION_onBoardMessageSkipped = 3;
        static final int TRANSACTION_onFileSendInProgress = 6;
        static final int TRANSACTION_onMessageReceived = 1;
        static final int TRANSACTION_onMessageSendFailed = 8;
        static final int TRANSACTION_onMessageSent = 5;

        public Stub() {
            // Registering the descriptor here lets queryLocalInterface return this object when the
            // binder is used in its own process, so asInterface can skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process,
         * and otherwise a new Proxy that forwards every call through transact.
         */
        public static ICaasImCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // The literal is the same text as DESCRIPTOR; the two must stay equal or local lookups
            // fail and every call goes through a Proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.huawei.caas.messages.aidl.im.ICaasImCallback");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICaasImCallback)) {
                return new Proxy(iBinder);
            }
            return (ICaasImCallback) queryLocalInterface;
        }

        public static ICaasImCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can succeed only once per process: a second call throws IllegalStateException even with
         * null, while a first call with null returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(ICaasImCallback iCaasImCallback) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iCaasImCallback == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iCaasImCallback;
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the interface name, so only the descriptor is written
            // to the reply; every other code is dispatched below.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        // Checks the interface token the Proxy wrote first with
                        // writeInterfaceToken, so a parcel meant for another interface is refused
                        // before any field is read.
                        data.enforceInterface("com.huawei.caas.messages.aidl.im.ICaasImCallback");
                        String messageSessionId = data.readString();
                        Bundle messageData;
                        // A leading int of 0 means the sender passed a null Bundle; any other
                        // value means a full Bundle follows in the parcel.
                        if (data.readInt() != 0) {
                            messageData = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            messageData = null;
                        }
                        onMessageReceived(messageSessionId, messageData);
                        return true;
                    case 2:
                        data.enforceInterface("com.huawei.caas.messages.aidl.im.ICaasImCallback");
                        String boardSessionId = data.readString();
                        int ackType = data.readInt();
                        Bundle boardData;
                        if (data.readInt() != 0) {
                            boardData = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            boardData = null;
                        }
                        onBoardMessageReceived(boardSessionId, ackType, boardData);
                        return true;
                    case 3:
                        data.enforceInterface("com.huawei.caas.messages.aidl.im.ICaasImCallback");
                        // Java evaluates arguments left to right, so the int, String and long are
                        // read in the same order onBoardMessageSkipped in Proxy writes reason,
                        // sessionId and fromTs.
                        onBoardMessageSkipped(data.readInt(), data.readString(), data.readLong());
                        return true;
                    case 4:
                        data.enforceInterface("com.huawei.caas.messages.aidl.im.ICaasImCallback");
                        onBoardMessageSent(data.readLong(), data.readInt(), data.readString());
                        return true;
                    case 5:
                        data.enforceInterface("com.huawei.caas.messages.aidl.im.ICaasImCallback");
                        // The flag and the MessageParams are read before the error code, matching
                        // the Proxy order of flag, params, then errorCode; for a null params the
                        // parcel holds just 0 and the error code.
                        onMessageSent(data.readInt() != 0 ? MessageParams.CREATOR.createFromParcel(data) : null, data.readInt());
                        return true;
                    case 6:
                        data.enforceInterface("com.huawei.caas.messages.aidl.im.ICaasImCallback");
                        onFileSendInProgress(data.readLong(), data.readString(), data.readInt(), data.readInt());
                        return true;
                    case 7:
                        data.enforceInterface("com.huawei.caas.messages.aidl.im.ICaasImCallback");
                        onBoardMessageSendFailed(data.readLong(), data.readInt(), data.readString());
                        return true;
                    case 8:
                        data.enforceInterface("com.huawei.caas.messages.aidl.im.ICaasImCallback");
                        onMessageSendFailed(data.readInt() != 0 ? MessageParams.CREATOR.createFromParcel(data) : null, data.readInt());
                        return true;
                    default:
                        // Codes outside 1 to 8 go to the Binder base class, which handles the
                        // framework's own transactions.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.huawei.caas.messages.aidl.im.ICaasImCallback");
                return true;
            }
        }

        /**
         * Client side of the channel: it holds only the remote binder and turns each callback into
         * one transaction.
         */
        public static class Proxy implements ICaasImCallback {
            /**
             * Static and shared by every Proxy in the process; it is written only through
             * Stub.setDefaultImpl.
             */
            public static ICaasImCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onMessageReceived(String sessionId, Bundle data) throws RemoteException {
                // The parcel comes from the platform pool and is returned in the finally block, so
                // it is recycled even if writing or transact throws.
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(sessionId);
                    if (data != null) {
                        parcel.writeInt(1);
                        data.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY and the reply is null, so the call returns
                    // without waiting. If transact returns true, or no default is set, the method
                    // ends there. Only a false result with a default set calls the default locally
                    // with the same arguments.
                    if (this.mRemote.transact(1, parcel, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onMessageReceived(sessionId, data);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void onBoardMessageReceived(String sessionId, int ackType, Bundle data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(sessionId);
                    parcel.writeInt(ackType);
                    if (data != null) {
                        parcel.writeInt(1);
                        data.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // Same rule as onMessageReceived: sessionId, ackType, then the Bundle presence
                    // flag are written in the order case 2 reads them.
                    if (this.mRemote.transact(2, parcel, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onBoardMessageReceived(sessionId, ackType, data);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void onBoardMessageSkipped(int reason, String sessionId, long fromTs) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeInt(reason);
                    parcel.writeString(sessionId);
                    parcel.writeLong(fromTs);
                    // The parcel holds int, String, long in the order case 3 reads them back.
                    if (this.mRemote.transact(3, parcel, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onBoardMessageSkipped(reason, sessionId, fromTs);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void onBoardMessageSent(long id, int errorCode, String sessionId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeLong(id);
                    parcel.writeInt(errorCode);
                    parcel.writeString(sessionId);
                    if (this.mRemote.transact(4, parcel, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onBoardMessageSent(id, errorCode, sessionId);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void onMessageSent(MessageParams params, int errorCode) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A parcelable argument is written as a presence flag followed by its
                    // contents, so the receiver can rebuild a null instead of reading garbage.
                    if (params != null) {
                        parcel.writeInt(1);
                        params.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeInt(errorCode);
                    if (this.mRemote.transact(5, parcel, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onMessageSent(params, errorCode);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void onFileSendInProgress(long msgId, String groupId, int percentage, int status) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeLong(msgId);
                    parcel.writeString(groupId);
                    parcel.writeInt(percentage);
                    parcel.writeInt(status);
                    // Code 6 carries msgId, groupId, percentage and status, in the same order case
                    // 6 reads them as long, String, int, int.
                    if (this.mRemote.transact(6, parcel, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onFileSendInProgress(msgId, groupId, percentage, status);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void onBoardMessageSendFailed(long id, int errorCode, String sessionId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeLong(id);
                    parcel.writeInt(errorCode);
                    parcel.writeString(sessionId);
                    if (this.mRemote.transact(7, parcel, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onBoardMessageSendFailed(id, errorCode, sessionId);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void onMessageSendFailed(MessageParams params, int errorCode) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (params != null) {
                        parcel.writeInt(1);
                        params.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeInt(errorCode);
                    if (this.mRemote.transact(8, parcel, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onMessageSendFailed(params, errorCode);
                } finally {
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * Do-nothing implementation of every callback. Its asBinder returns null, so it has no binder
     * behind it and can serve as the default target passed to setDefaultImpl.
     */
    class Default implements ICaasImCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onBoardMessageReceived(String appId, int ackType, Bundle bundle) throws RemoteException {
        }

        @Override
        public void onBoardMessageSendFailed(long msgId, int errorCode, String appId) throws RemoteException {
        }

        @Override
        public void onBoardMessageSent(long msgId, int errorCode, String appId) throws RemoteException {
        }

        @Override
        public void onBoardMessageSkipped(int errorCode, String appId, long ts) throws RemoteException {
        }

        @Override
        public void onFileSendInProgress(long id, String appId, int percentage, int status) throws RemoteException {
        }

        @Override
        public void onMessageReceived(String appId, Bundle bundle) throws RemoteException {
        }

        @Override
        public void onMessageSendFailed(MessageParams params, int errorCode) throws RemoteException {
        }

        @Override
        public void onMessageSent(MessageParams params, int errorCode) throws RemoteException {
        }
    }
}
