/*
 * Defines a Binder IPC contract for a messaging service, plus the client and server code that
 * carries its twenty-nine calls between processes. A caller obtains an ICaasImService through
 * Stub.asInterface: within the same process this is the Stub object itself, and elsewhere it is a
 * Proxy. The Proxy writes an interface token, the arguments and a transaction code into a Parcel
 * and hands it to the remote binder. On the receiving side, Stub.onTransact checks the token,
 * reads the arguments back in the same order and calls the abstract method that a concrete Stub
 * subclass supplies. Six calls wait for a reply and the rest are one-way, and a process-wide
 * fallback set once through setDefaultImpl takes over whenever the remote binder reports a call as
 * unhandled.
 */
package com.huawei.caas.messages.aidl.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.caas.messages.aidl.im.model.MessageParams;

import java.util.Map;

/**
 * Every method declares RemoteException because a Proxy call can fail while crossing into another
 * process; a local Stub subclass called directly never goes through Binder at all.
 */
public interface ICaasImService extends IInterface {
    /**
     * No-op implementation: void methods ignore their arguments, and value-returning methods give
     * null, false or 0. Because asBinder returns null it cannot be sent over Binder, so its use is
     * as a local stand-by, for example the object handed to Stub.setDefaultImpl.
     */
    static class Default implements ICaasImService {
        /**
         * Ignores the status; a Proxy that falls back to this object makes init a silent no-op.
         */
        public void init(int status) {
        }

        public void notifyMsgInsertDb(long index) {
        }

        public void registerCallback(ICaasImCallback callback, boolean isGlobal) {
        }

        public void registerBoardMsgCallback(ICaasImCallback callback) {
        }

        public void revokeMessage(long ddmpMsgId, String msgId, MessageParams msgParam) {
        }

        public void revokeMessage1(long ddmpMsgId, String msgId, int type, String toUserName) {
        }

        public void sendComposingState(String userName, int state, int time, boolean isGroup) {
        }

        public void sendComposingState1(String userName, boolean active, MessageParams params) {
        }

        public void sendMessage(long ddmpMsgId, String msgId, MessageParams msgParam) {
        }

        public void sendVoice(long ddmpMsgId, String msgId, MessageParams msgParam) {
        }

        public void setMessageDisplayed1(long ddmpMsgId, String toUser, int state, String msgId, long ddmpCloudMsgId) {
        }

        public void setMessageDisplayed(long ddmpMsgId, String msgId, MessageParams msgParam) {
        }

        public void setMessageDelivered(long ddmpMsgId, String msgId, MessageParams msgParam) {
        }

        public void setMessageRead(long ddmpMsgId, String msgId, MessageParams msgParam) {
        }

        public void syncMessage() {
        }

        public void unRegisterCallback(ICaasImCallback callback) {
        }

        public void unRegisterBoardMsgCallback(ICaasImCallback callback) {
        }

        public void setCfgClientMsgSeq(long seq) {
        }

        public void setCfgStorageRootDir(String dir) {
        }

        public void setRequestDeliveryStatus(int status) {
        }

        public void setRequestDisplayStatus(int status) {
        }

        public void sendUserChoice(int index, int status, MessageParams params) {
        }

        /**
         * A caller reaching this through the Proxy fallback gets null and must handle a missing
         * configuration.
         */
        public String getMessageConfig() {
            return null;
        }

        /**
         * Reports that the mode was not set, so fallback callers see the same answer as a refusal.
         */
        public boolean setSyncMessageMode(int syncMessageMode) {
            return false;
        }

        /**
         * Returns 0 rather than a real time, so a caller cannot tell the fallback from a server
         * clock at the epoch.
         */
        public long getServerCurrentTime() {
            return 0;
        }

        public void sendNotifyToCloud(MessageParams param) {
        }

        public void enableMessageController(boolean isEnabled) {
        }

        /**
         * Returns null instead of an empty map, so fallback callers must null-check before
         * iterating.
         */
        public Map getCloudPubKeyMap(boolean connectService) {
            return null;
        }

        /**
         * Returns null, not an empty array.
         */
        public String[] getClientKeyGroup() {
            return null;
        }

        /**
         * Null binder: this object has no identity that could be written into a Parcel.
         */
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Server-side base class. A subclass implements the interface methods, and the Stub, being a
     * Binder, is the object another process reaches. Incoming transactions land in onTransact,
     * which decodes them and calls those methods on this same object.
     */
    public static abstract class Stub extends Binder implements ICaasImService {
        /**
         * Written as the interface token at the start of every Proxy request and checked by
         * enforceInterface in every numbered case of onTransact. It is also the key that
         * attachInterface and queryLocalInterface share, so both ends must use exactly this
         * string.
         */
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.im.ICaasImService";
        /**
         * Wire codes for each method, 1 through 29. The Proxy methods and the onTransact cases use
         * the same numbers as literals rather than these constants, so a change must be made in
         * all three places; a peer built with a different numbering would dispatch a call to the
         * wrong method.
         */
        static final int TRANSACTION_enableMessageController = 25;
        static final int TRANSACTION_getClientKeyGroup = 29;
        static final int TRANSACTION_getCloudPubKeyMap = 28;
        static final int TRANSACTION_getMessageConfig = 22;
        static final int TRANSACTION_getServerCurrentTime = 24;
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_notifyMsgInsertDb = 23;
        static final int TRANSACTION_registerBoardMsgCallback = 4;
        static final int TRANSACTION_registerCallback = 2;
        static final int TRANSACTION_revokeMessage = 6;
        static final int TRANSACTION_revokeMessage1 = 7;
        static final int TRANSACTION_sendComposingState = 8;
        static final int TRANSACTION_sendComposingState1 = 9;
        static final int TRANSACTION_sendMessage = 10;
        static final int TRANSACTION_sendNotifyToCloud = 27;
        static final int TRANSACTION_sendUserChoice = 21;
        static final int TRANSACTION_sendVoice = 11;
        static final int TRANSACTION_setCfgClientMsgSeq = 12;
        static final int TRANSACTION_setCfgStorageRootDir = 13;
        static final int TRANSACTION_setMessageDelivered = 16;
        static final int TRANSACTION_setMessageDisplayed = 15;
        static final int TRANSACTION_setMessageDisplayed1 = 14;
        static final int TRANSACTION_setMessageRead = 17;
        static final int TRANSACTION_setRequestDeliveryStatus = 18;
        static final int TRANSACTION_setRequestDisplayStatus = 19;
        static final int TRANSACTION_setSyncMessageMode = 26;
        static final int TRANSACTION_syncMessage = 20;
        static final int TRANSACTION_unRegisterBoardMsgCallback = 5;
        static final int TRANSACTION_unRegisterCallback = 3;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
         * object itself, which lets asInterface skip the Proxy for callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Client-side implementation wrapping a remote binder. Each method follows one pattern:
         * obtain Parcels, write the token and arguments, call transact, read any reply, and
         * recycle the Parcels in a finally block so they return to the pool even when transact
         * throws.
         */
        public static class Proxy implements ICaasImService {
            /**
             * Static, so one fallback is shared by every Proxy in the process; Stub.setDefaultImpl
             * and Stub.getDefaultImpl are its accessors.
             */
            public static ICaasImService sDefaultImpl;
            /**
             * The binder of the remote Stub; every method sends its transaction through it and it
             * never changes after construction.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder, so passing this Proxy to another Binder call
             * forwards the original remote object rather than a new wrapper.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Two-way call (flags 0): the caller blocks until the server replies, and
             * readException rethrows any exception the server recorded in the reply.
             */
            public void init(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(status);
                    // transact returning true means the remote handled the code, so the reply is
                    // read. When it returns false and a fallback exists, the call is redirected to
                    // the fallback. When it returns false and there is no fallback, the reply is
                    // still read, because the left operand is false but the right is true.
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().init(status);
                    }
                } finally {
                    // The reply is recycled before the request; both run whichever branch was
                    // taken, including the fallback branch.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One-way call (flags 1): no reply Parcel is passed, the caller does not wait for the
             * server to run the method, and exceptions thrown by the server are not reported back
             * here.
             */
            public void notifyMsgInsertDb(long index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(index);
                    // The same shortcut as in init: the method returns when transact succeeds or
                    // when there is no fallback, and delegates only when both checks fail.
                    if (this.mRemote.transact(23, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().notifyMsgInsertDb(index);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * The callback travels as its binder; a null callback is written as a null binder, and
             * onTransact turns it back into an ICaasImCallback or null through
             * ICaasImCallback.Stub.asInterface.
             */
            public void registerCallback(ICaasImCallback callback, boolean isGlobal) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Booleans go over the wire as an int, 1 for true and 0 for false; case 2
                    // treats any nonzero value as true.
                    _data.writeInt(isGlobal ? 1 : 0);
                    if (this.mRemote.transact(2, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().registerCallback(callback, isGlobal);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way; only the callback binder follows the token, matching case 4, which reads
             * exactly one strong binder.
             */
            public void registerBoardMsgCallback(ICaasImCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(4, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().registerBoardMsgCallback(callback);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Layout is the token, a long, a string, then a presence flag for MessageParams; case
             * 6 reads the same fields in the same order.
             */
            public void revokeMessage(long ddmpMsgId, String msgId, MessageParams msgParam) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(ddmpMsgId);
                    _data.writeString(msgId);
                    // A presence int precedes the object. For example, a non-null msgParam writes
                    // 1 followed by its own fields, and null writes only 0, which the server reads
                    // back as a null argument.
                    if (msgParam != null) {
                        _data.writeInt(1);
                        msgParam.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(6, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().revokeMessage(ddmpMsgId, msgId, msgParam);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Four plain fields, long, string, int and string, with no Parcelable; case 7 must
             * read them in exactly this sequence.
             */
            public void revokeMessage1(long ddmpMsgId, String msgId, int type, String toUserName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(ddmpMsgId);
                    _data.writeString(msgId);
                    _data.writeInt(type);
                    _data.writeString(toUserName);
                    if (this.mRemote.transact(7, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().revokeMessage1(ddmpMsgId, msgId, type, toUserName);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * The userName string is followed by three ints, the last being isGroup encoded as 1
             * or 0.
             */
            public void sendComposingState(String userName, int state, int time, boolean isGroup) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(userName);
                    _data.writeInt(state);
                    _data.writeInt(time);
                    _data.writeInt(isGroup ? 1 : 0);
                    if (this.mRemote.transact(8, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().sendComposingState(userName, state, time, isGroup);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * After the string, the boolean is written as an int and then the flagged
             * MessageParams follows; case 9 reads both ints in this order, so swapping them would
             * misread the presence flag.
             */
            public void sendComposingState1(String userName, boolean active, MessageParams params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(userName);
                    _data.writeInt(active ? 1 : 0);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(9, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().sendComposingState1(userName, active, params);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Same wire layout as revokeMessage; only the transaction code, 10, tells the server
             * which method to run.
             */
            public void sendMessage(long ddmpMsgId, String msgId, MessageParams msgParam) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(ddmpMsgId);
                    _data.writeString(msgId);
                    if (msgParam != null) {
                        _data.writeInt(1);
                        msgParam.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(10, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().sendMessage(ddmpMsgId, msgId, msgParam);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Identical layout to sendMessage under code 11, so a mismatched code would silently
             * run the other method with valid-looking arguments.
             */
            public void sendVoice(long ddmpMsgId, String msgId, MessageParams msgParam) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(ddmpMsgId);
                    _data.writeString(msgId);
                    if (msgParam != null) {
                        _data.writeInt(1);
                        msgParam.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(11, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().sendVoice(ddmpMsgId, msgId, msgParam);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Five fields with longs at both ends: ddmpMsgId, toUser, state, msgId and
             * ddmpCloudMsgId, read back in this order by case 14.
             */
            public void setMessageDisplayed1(long ddmpMsgId, String toUser, int state, String msgId, long ddmpCloudMsgId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(ddmpMsgId);
                    _data.writeString(toUser);
                    _data.writeInt(state);
                    _data.writeString(msgId);
                    _data.writeLong(ddmpCloudMsgId);
                    if (this.mRemote.transact(14, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setMessageDisplayed1(ddmpMsgId, toUser, state, msgId, ddmpCloudMsgId);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Shares the long, string and flagged MessageParams layout with the other per-message
             * calls, under code 15.
             */
            public void setMessageDisplayed(long ddmpMsgId, String msgId, MessageParams msgParam) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(ddmpMsgId);
                    _data.writeString(msgId);
                    if (msgParam != null) {
                        _data.writeInt(1);
                        msgParam.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(15, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setMessageDisplayed(ddmpMsgId, msgId, msgParam);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 16, same layout as setMessageDisplayed.
             */
            public void setMessageDelivered(long ddmpMsgId, String msgId, MessageParams msgParam) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(ddmpMsgId);
                    _data.writeString(msgId);
                    if (msgParam != null) {
                        _data.writeInt(1);
                        msgParam.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(16, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setMessageDelivered(ddmpMsgId, msgId, msgParam);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 17, same layout as setMessageDisplayed; these three differ only in the code.
             */
            public void setMessageRead(long ddmpMsgId, String msgId, MessageParams msgParam) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(ddmpMsgId);
                    _data.writeString(msgId);
                    if (msgParam != null) {
                        _data.writeInt(1);
                        msgParam.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(17, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setMessageRead(ddmpMsgId, msgId, msgParam);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Carries nothing but the interface token.
             */
            public void syncMessage() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(20, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().syncMessage();
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way, so the caller continues without knowing whether the server found and
             * removed the callback.
             */
            public void unRegisterCallback(ICaasImCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(3, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().unRegisterCallback(callback);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Mirrors registerBoardMsgCallback under code 5 with the same single-binder payload.
             */
            public void unRegisterBoardMsgCallback(ICaasImCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(5, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().unRegisterBoardMsgCallback(callback);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * A single long, written in full 64 bits, so any sequence value round-trips unchanged.
             */
            public void setCfgClientMsgSeq(long seq) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(seq);
                    if (this.mRemote.transact(12, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setCfgClientMsgSeq(seq);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * writeString accepts null, and case 13 reads it back as null.
             */
            public void setCfgStorageRootDir(String dir) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(dir);
                    if (this.mRemote.transact(13, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setCfgStorageRootDir(dir);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way, so the caller is not told whether the status value was accepted.
             */
            public void setRequestDeliveryStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(status);
                    if (this.mRemote.transact(18, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setRequestDeliveryStatus(status);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Same shape as setRequestDeliveryStatus under code 19.
             */
            public void setRequestDisplayStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(status);
                    if (this.mRemote.transact(19, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setRequestDisplayStatus(status);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Two ints followed by the flagged MessageParams; case 21 reads index, then status,
             * then the flag.
             */
            public void sendUserChoice(int index, int status, MessageParams params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeInt(status);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(21, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().sendUserChoice(index, status, params);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Two-way: the reply holds an exception marker followed by the string, matching case
             * 22, which writes writeNoException before writeString.
             */
            public String getMessageConfig() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(22, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        String _result = _reply.readString();
                        return _result;
                    }
                    String messageConfig = Stub.getDefaultImpl().getMessageConfig();
                    return messageConfig;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The result comes back as an int and any nonzero value means true; for example a
             * reply of 1 gives true and 0 gives false.
             */
            public boolean setSyncMessageMode(int syncMessageMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(syncMessageMode);
                    if (this.mRemote.transact(26, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        boolean _result = _reply.readInt() != 0;
                        return _result;
                    }
                    boolean isSet = Stub.getDefaultImpl().setSyncMessageMode(syncMessageMode);
                    return isSet;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Reads a single long after the exception marker, matching case 24.
             */
            public long getServerCurrentTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(24, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        long _result = _reply.readLong();
                        return _result;
                    }
                    long serverCurrentTime = Stub.getDefaultImpl().getServerCurrentTime();
                    return serverCurrentTime;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The payload is only the presence flag and, when non-null, the MessageParams fields.
             */
            public void sendNotifyToCloud(MessageParams param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (param != null) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(27, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().sendNotifyToCloud(param);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * flag ends up equal to isEnabled and is written as 1 or 0.
             */
            public void enableMessageController(boolean isEnabled) throws RemoteException {
                boolean flag = true;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!isEnabled) {
                        flag = false;
                    }
                    _data.writeInt(flag ? 1 : 0);
                    if (this.mRemote.transact(25, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().enableMessageController(isEnabled);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * readHashMap rebuilds the map written by writeMap in case 28, using the Proxy class's
             * loader for any Parcelable values it contains; the result is a raw Map with no key or
             * value types.
             */
            public Map getCloudPubKeyMap(boolean connectService) throws RemoteException {
                boolean flag = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!connectService) {
                        flag = false;
                    }
                    // connectService is encoded as 1 or 0, and case 28 sets its boolean only when
                    // the int is nonzero.
                    _data.writeInt(flag ? 1 : 0);
                    if (this.mRemote.transact(28, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        Map readHashMap = _reply.readHashMap(getClass().getClassLoader());
                        return readHashMap;
                    }
                    Map cloudPubKeyMap = Stub.getDefaultImpl().getCloudPubKeyMap(connectService);
                    return cloudPubKeyMap;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * createStringArray rebuilds the array written by writeStringArray in case 29, so a
             * null array from the server arrives as null.
             */
            public String[] getClientKeyGroup() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(29, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        String[] _result = _reply.createStringArray();
                        return _result;
                    }
                    String[] clientKeyGroup = Stub.getDefaultImpl().getClientKeyGroup();
                    return clientKeyGroup;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Chooses between the local object and a Proxy. For example, a binder from a Stub in this
         * process returns that Stub cast to the interface, a binder from another process gets
         * wrapped in a new Proxy, and a null binder gives null.
         */
        public static ICaasImService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // A local interface registered under this descriptor but of another type is wrapped in
            // a Proxy rather than cast.
            if (iin == null || !(iin instanceof ICaasImService)) {
                return new Proxy(binder);
            }
            return (ICaasImService) iin;
        }

        /**
         * Exposes the shared Proxy fallback; it is null until setDefaultImpl succeeds.
         */
        public static ICaasImService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Sets the fallback at most once. The first call with a non-null impl stores it and
         * returns true. A later call throws IllegalStateException even if its argument is null,
         * and a null argument while nothing is set returns false and leaves the fallback unset.
         */
        public static boolean setDefaultImpl(ICaasImService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * The Stub is its own binder, which is what other processes receive and call through.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches an incoming transaction by code. Each case checks the token, decodes
         * arguments in the order the matching Proxy method wrote them, and calls the
         * implementation. Returning true marks the code as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // _arg1 is shared by cases 2, 9, 25 and 28. It starts false and is set true only when
            // the wire int is nonzero, and each call to onTransact gets fresh locals.
            boolean _arg1 = false;
            MessageParams _arg2;
            long _arg3;
            switch (code) {
                case 1:
                    // enforceInterface throws SecurityException when the request's token is not
                    // DESCRIPTOR, so a caller using another interface never reaches the method.
                    data.enforceInterface(DESCRIPTOR);
                    init(data.readInt());
                    // init is the only void method that writes a reply, because its Proxy is
                    // two-way and calls readException; the one-way cases write nothing since no
                    // reply is read.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    // asInterface on the received binder returns the caller's callback object when
                    // it lives in this process and a callback proxy otherwise.
                    ICaasImCallback _arg0 = com.huawei.caas.messages.aidl.im.ICaasImCallback.Stub.asInterface(data.readStrongBinder());
                    if (data.readInt() != 0) {
                        _arg1 = true;
                    }
                    registerCallback(_arg0, _arg1);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    unRegisterCallback(com.huawei.caas.messages.aidl.im.ICaasImCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    registerBoardMsgCallback(com.huawei.caas.messages.aidl.im.ICaasImCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    unRegisterBoardMsgCallback(com.huawei.caas.messages.aidl.im.ICaasImCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    // Fields are read into locals one by one because the flagged MessageParams
                    // must be read after the long and string.
                    long _arg02 = data.readLong();
                    String _arg1_ = data.readString();
                    if (data.readInt() != 0) {
                        _arg2 = MessageParams.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    revokeMessage(_arg02, _arg1_, _arg2);
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so these inline reads consume the
                    // long, string, int and string in the order the Proxy wrote them.
                    revokeMessage1(data.readLong(), data.readString(), data.readInt(), data.readString());
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    // The third int read becomes isGroup, nonzero meaning true.
                    sendComposingState(data.readString(), data.readInt(), data.readInt(), data.readInt() != 0);
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the string, then the boolean int, then the presence flag, matching
                    // sendComposingState1 on the client.
                    String _arg03 = data.readString();
                    if (data.readInt() != 0) {
                        _arg1 = true;
                    }
                    if (data.readInt() != 0) {
                        _arg2 = MessageParams.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    sendComposingState1(_arg03, _arg1, _arg2);
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    long _arg04 = data.readLong();
                    String _arg1_2 = data.readString();
                    if (data.readInt() != 0) {
                        _arg2 = MessageParams.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    sendMessage(_arg04, _arg1_2, _arg2);
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    long _arg05 = data.readLong();
                    String _arg1_3 = data.readString();
                    if (data.readInt() != 0) {
                        _arg2 = MessageParams.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    sendVoice(_arg05, _arg1_3, _arg2);
                    return true;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    setCfgClientMsgSeq(data.readLong());
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    setCfgStorageRootDir(data.readString());
                    return true;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    // Five inline reads, evaluated left to right, giving long, string, int, string
                    // and long.
                    setMessageDisplayed1(data.readLong(), data.readString(), data.readInt(), data.readString(), data.readLong());
                    return true;
                case 15:
                    data.enforceInterface(DESCRIPTOR);
                    // _arg3 holds the leading long for cases 15 through 17, which share a layout.
                    _arg3 = data.readLong();
                    String _arg1_4 = data.readString();
                    if (data.readInt() != 0) {
                        _arg2 = MessageParams.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    setMessageDisplayed(_arg3, _arg1_4, _arg2);
                    return true;
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    _arg3 = data.readLong();
                    String _arg1_5 = data.readString();
                    if (data.readInt() != 0) {
                        _arg2 = MessageParams.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    setMessageDelivered(_arg3, _arg1_5, _arg2);
                    return true;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    _arg3 = data.readLong();
                    String _arg1_6 = data.readString();
                    if (data.readInt() != 0) {
                        _arg2 = MessageParams.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    setMessageRead(_arg3, _arg1_6, _arg2);
                    return true;
                case 18:
                    data.enforceInterface(DESCRIPTOR);
                    setRequestDeliveryStatus(data.readInt());
                    return true;
                case 19:
                    data.enforceInterface(DESCRIPTOR);
                    setRequestDisplayStatus(data.readInt());
                    return true;
                case 20:
                    data.enforceInterface(DESCRIPTOR);
                    syncMessage();
                    return true;
                case 21:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg06 = data.readInt();
                    int _arg1_7 = data.readInt();
                    if (data.readInt() != 0) {
                        _arg2 = MessageParams.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    sendUserChoice(_arg06, _arg1_7, _arg2);
                    return true;
                case 22:
                    data.enforceInterface(DESCRIPTOR);
                    // The exception marker must precede the value, because the Proxy calls
                    // readException before readString.
                    String _result = getMessageConfig();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 23:
                    data.enforceInterface(DESCRIPTOR);
                    notifyMsgInsertDb(data.readLong());
                    return true;
                case 24:
                    data.enforceInterface(DESCRIPTOR);
                    // Same marker-then-value order, with the time written as one long.
                    long _result2 = getServerCurrentTime();
                    reply.writeNoException();
                    reply.writeLong(_result2);
                    return true;
                case 25:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg1 = true;
                    }
                    enableMessageController(_arg1);
                    return true;
                case 26:
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean result is encoded as 1 or 0 for the Proxy's nonzero test.
                    boolean _result5 = setSyncMessageMode(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result5 ? 1 : 0);
                    return true;
                case 27:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg2 = MessageParams.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    sendNotifyToCloud(_arg2);
                    return true;
                case 28:
                    data.enforceInterface(DESCRIPTOR);
                    // Reuses _arg1, still false from its initialiser, so a 0 on the wire passes
                    // false.
                    if (data.readInt() != 0) {
                        _arg1 = true;
                    }
                    Map _result3 = getCloudPubKeyMap(_arg1);
                    reply.writeNoException();
                    // writeMap serialises the returned map, null included, for readHashMap on the
                    // client.
                    reply.writeMap(_result3);
                    return true;
                case 29:
                    data.enforceInterface(DESCRIPTOR);
                    String[] _result4 = getClientKeyGroup();
                    reply.writeNoException();
                    // A null array is written as such and arrives at the client as null.
                    reply.writeStringArray(_result4);
                    return true;
                // Answers the standard descriptor query without checking a token, so callers can
                // ask which interface this binder implements.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes outside 1 to 29 are passed to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Code 25, one-way; the Proxy writes the flag as an int.
     */
    void enableMessageController(boolean isEnabled) throws RemoteException;

    /**
     * Code 29, two-way; the array comes back through the reply Parcel.
     */
    String[] getClientKeyGroup() throws RemoteException;

    /**
     * Code 28, two-way; over Binder the map's contents are copied, not shared.
     */
    Map getCloudPubKeyMap(boolean connectService) throws RemoteException;

    /**
     * Code 22, two-way; the Default implementation returns null.
     */
    String getMessageConfig() throws RemoteException;

    /**
     * Code 24, two-way; the Default implementation returns 0.
     */
    long getServerCurrentTime() throws RemoteException;

    /**
     * Code 1, the only two-way method returning void, so its caller blocks until the server
     * finishes.
     */
    void init(int status) throws RemoteException;

    /**
     * Code 23, one-way.
     */
    void notifyMsgInsertDb(long index) throws RemoteException;

    /**
     * Code 4, one-way; the callback crosses as a binder.
     */
    void registerBoardMsgCallback(ICaasImCallback callback) throws RemoteException;

    /**
     * Code 2, one-way; isGlobal travels as an int.
     */
    void registerCallback(ICaasImCallback callback, boolean isGlobal) throws RemoteException;

    /**
     * Code 6, one-way; msgParam may be null and arrives as null.
     */
    void revokeMessage(long ddmpMsgId, String msgId, MessageParams msgParam) throws RemoteException;

    /**
     * Code 7, one-way, with no Parcelable argument.
     */
    void revokeMessage1(long ddmpMsgId, String msgId, int type, String toUserName) throws RemoteException;

    /**
     * Code 8, one-way, carrying four plain fields.
     */
    void sendComposingState(String userName, int state, int time, boolean isGroup) throws RemoteException;

    /**
     * Code 9, one-way; params may be null.
     */
    void sendComposingState1(String userName, boolean active, MessageParams params) throws RemoteException;

    /**
     * Code 10, one-way; the call returns before the server runs it.
     */
    void sendMessage(long ddmpMsgId, String msgId, MessageParams msgParam) throws RemoteException;

    /**
     * Code 27, one-way, with a single flagged Parcelable.
     */
    void sendNotifyToCloud(MessageParams param) throws RemoteException;

    /**
     * Code 21, one-way.
     */
    void sendUserChoice(int index, int status, MessageParams params) throws RemoteException;

    /**
     * Code 11, one-way, same argument shape as sendMessage.
     */
    void sendVoice(long ddmpMsgId, String msgId, MessageParams msgParam) throws RemoteException;

    /**
     * Code 12, one-way.
     */
    void setCfgClientMsgSeq(long seq) throws RemoteException;

    /**
     * Code 13, one-way; dir may be null.
     */
    void setCfgStorageRootDir(String dir) throws RemoteException;

    /**
     * Code 16, one-way.
     */
    void setMessageDelivered(long ddmpMsgId, String msgId, MessageParams msgParam) throws RemoteException;

    /**
     * Code 15, one-way.
     */
    void setMessageDisplayed(long ddmpMsgId, String msgId, MessageParams msgParam) throws RemoteException;

    /**
     * Code 14, one-way, with five plain fields.
     */
    void setMessageDisplayed1(long ddmpMsgId, String toUser, int state, String msgId, long ddmpCloudMsgId) throws RemoteException;

    /**
     * Code 17, one-way.
     */
    void setMessageRead(long ddmpMsgId, String msgId, MessageParams msgParam) throws RemoteException;

    /**
     * Code 18, one-way.
     */
    void setRequestDeliveryStatus(int status) throws RemoteException;

    /**
     * Code 19, one-way.
     */
    void setRequestDisplayStatus(int status) throws RemoteException;

    /**
     * Code 26, two-way; the result is carried as an int.
     */
    boolean setSyncMessageMode(int syncMessageMode) throws RemoteException;

    /**
     * Code 20, one-way, carrying no arguments.
     */
    void syncMessage() throws RemoteException;

    /**
     * Code 5, one-way.
     */
    void unRegisterBoardMsgCallback(ICaasImCallback callback) throws RemoteException;

    /**
     * Code 3, one-way.
     */
    void unRegisterCallback(ICaasImCallback callback) throws RemoteException;
}
