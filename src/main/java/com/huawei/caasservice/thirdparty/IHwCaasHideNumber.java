/*
 * Binder IPC contract with two sides that must mirror each other: Stub receives transactions,
 * unpacks their arguments and hands them to the abstract methods, while Proxy packs arguments into
 * a Parcel and blocks on transact for the reply. Callers get an instance from Stub.asInterface,
 * which hands back the local object when one is registered in this process and otherwise wraps the
 * binder in a Proxy. Every request starts with the interface token, then carries its arguments in
 * declaration order. Every reply carries an exception header followed by one int. Booleans travel
 * as 1 or 0, and each nullable Bundle is preceded by an int presence flag. Default answers every
 * call with 0, false or a null binder.
 */
package com.huawei.caasservice.thirdparty;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Bundle;

/**
 * Binder interface through which third-party apps place calls that hide the callee's number, and
 * ask whether a number can be called so. The ...WithUid forms act for the app of the given uid.
 */
public interface IHwCaasHideNumber extends IInterface {
    /**
     * Returns an int status. Over Binder this is the int the Stub wrote after the exception
     * header, and Default returns 0.
     */
    int sendAppInfoToService(Bundle appInfo) throws RemoteException;

    /**
     * The uid travels as a plain int written ahead of the Bundle presence flag, and the Stub
     * passes it to the implementation unchanged.
     */
    int sendAppInfoToServiceWithUid(int uid, Bundle appInfo) throws RemoteException;

    /**
     * The number and flag are written before the Bundle flag, so both sides must keep that field
     * order.
     */
    int makeCall(String callNumber, int hideNumberFlag, Bundle appInfo) throws RemoteException;

    int makeCallWithUid(int uid, String callNumber, int hideNumberFlag, Bundle appInfo) throws RemoteException;

    /**
     * Same wire layout as makeCall without the trailing Bundle flag, so this transaction carries
     * no Bundle at all.
     */
    int makeCallByNumber(String callNumber, int hideNumberFlag) throws RemoteException;

    int makeCallByNumberWithUid(int uid, String callNumber, int hideNumberFlag) throws RemoteException;

    /**
     * Shares the string-then-int argument layout of makeCallByNumber but uses its own transaction
     * code, so the two are told apart only by code.
     */
    int queryCallAbility(String callNumber, int hideNumberFlag) throws RemoteException;

    int queryCallAbilityWithUid(int uid, String callNumber, int hideNumberFlag) throws RemoteException;

    /**
     * The callback crosses as a strong binder. A null callback is sent as a null binder and
     * reaches the implementation as null.
     */
    boolean registerCallback(IHwCallAbilityCallback callback) throws RemoteException;

    boolean registerCallbackWithUid(int uid, IHwCallAbilityCallback callback) throws RemoteException;

    /**
     * Carries only the interface token, so the implementation has to identify the caller by some
     * means other than the request's arguments.
     */
    boolean removeCallback() throws RemoteException;

    /**
     * Sends only the int uid after the token, with no callback binder.
     */
    boolean removeCallbackWithUid(int appUid) throws RemoteException;

    public static abstract class Stub extends Binder implements IHwCaasHideNumber {
        /**
         * Written by the Proxy with writeInterfaceToken and checked by enforceInterface in
         * onTransact. It is also the key that queryLocalInterface uses to find a same-process
         * object, so both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "com.huawei.caasservice.thirdparty.IHwCaasHideNumber";

        /**
         * Codes 1 to 12 start at IBinder.FIRST_CALL_TRANSACTION, whose value is 1. Each code
         * selects one case in onTransact and one transact call in Proxy, so a caller using another
         * numbering would reach a different method with a mismatched argument layout.
         */
        static final int TRANSACTION_sendAppInfoToService = 1;
        static final int TRANSACTION_sendAppInfoToServiceWithUid = 2;
        static final int TRANSACTION_makeCall = 3;
        static final int TRANSACTION_makeCallWithUid = 4;
        static final int TRANSACTION_makeCallByNumber = 5;
        static final int TRANSACTION_makeCallByNumberWithUid = 6;
        static final int TRANSACTION_queryCallAbility = 7;
        static final int TRANSACTION_queryCallAbilityWithUid = 8;
        static final int TRANSACTION_registerCallback = 9;
        static final int TRANSACTION_registerCallbackWithUid = 10;
        static final int TRANSACTION_removeCallback = 11;
        static final int TRANSACTION_removeCallbackWithUid = 12;

        public Stub() {
            // Registers this object under the descriptor, which lets queryLocalInterface on this
            // binder return it and lets asInterface skip the Proxy in-process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Resolves a binder in three steps: a null binder gives null, and a binder whose local
         * interface is an IHwCaasHideNumber is cast and returned so calls run directly without
         * parcels. Any other binder, such as one received from another process, is wrapped in a
         * new Proxy on every call.
         */
        public static IHwCaasHideNumber asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IHwCaasHideNumber) {
                return (IHwCaasHideNumber) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is itself the binder object, so it returns this rather than a separate
            // reference.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads fields in exactly the order the matching Proxy method wrote them. A
            // mismatch would shift every later read and give wrong values rather than an error.
            switch (code) {
                // Answers the descriptor query with no enforceInterface check, since that request
                // carries no interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendAppInfoToService: {
                    // Checks the token at the head of the request against the descriptor and
                    // throws SecurityException on a mismatch, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The int is the presence flag the Proxy wrote: 1 followed by the Bundle
                    // contents, or 0 alone. A nonzero flag builds the Bundle and a zero flag gives
                    // null, so a null Bundle round-trips as null.
                    Bundle appInfo = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    int result = sendAppInfoToService(appInfo);
                    // The header must come before the result because the Proxy calls readException
                    // before readInt. Swapping them would make the client misread the reply.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendAppInfoToServiceWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    // The uid is read first because the Proxy writes it right after the token,
                    // ahead of the Bundle presence flag.
                    int uid = data.readInt();
                    Bundle appInfo = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    int result = sendAppInfoToServiceWithUid(uid, appInfo);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_makeCall: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString returns null when the Proxy wrote a null string, so callNumber
                    // may arrive as null.
                    String callNumber = data.readString();
                    int hideNumberFlag = data.readInt();
                    Bundle appInfo = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    int result = makeCall(callNumber, hideNumberFlag, appInfo);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_makeCallWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    // Order here is uid, number, flag, then Bundle presence flag, matching
                    // makeCallWithUid in Proxy.
                    int uid = data.readInt();
                    String callNumber = data.readString();
                    int hideNumberFlag = data.readInt();
                    Bundle appInfo = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    int result = makeCallWithUid(uid, callNumber, hideNumberFlag, appInfo);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_makeCallByNumber: {
                    data.enforceInterface(DESCRIPTOR);
                    String callNumber = data.readString();
                    int hideNumberFlag = data.readInt();
                    // No Bundle flag is read for this code, because the Proxy does not write one.
                    int result = makeCallByNumber(callNumber, hideNumberFlag);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_makeCallByNumberWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int uid = data.readInt();
                    String callNumber = data.readString();
                    int hideNumberFlag = data.readInt();
                    int result = makeCallByNumberWithUid(uid, callNumber, hideNumberFlag);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_queryCallAbility: {
                    data.enforceInterface(DESCRIPTOR);
                    String callNumber = data.readString();
                    int hideNumberFlag = data.readInt();
                    // Same unpacking as makeCallByNumber. Only the code decides which method runs.
                    int result = queryCallAbility(callNumber, hideNumberFlag);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_queryCallAbilityWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int uid = data.readInt();
                    String callNumber = data.readString();
                    int hideNumberFlag = data.readInt();
                    int result = queryCallAbilityWithUid(uid, callNumber, hideNumberFlag);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder returns the caller's binder, or null if it sent none.
                    // asInterface then yields null, the local callback object, or a callback Proxy
                    // for a remote binder.
                    IHwCallAbilityCallback callback = IHwCallAbilityCallback.Stub.asInterface(data.readStrongBinder());
                    boolean result = registerCallback(callback);
                    reply.writeNoException();
                    // The boolean is sent as an int, 1 for true and 0 for false, and the Proxy
                    // treats any nonzero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerCallbackWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int uid = data.readInt();
                    // The uid precedes the callback binder here, matching the write order in
                    // registerCallbackWithUid.
                    IHwCallAbilityCallback callback = IHwCallAbilityCallback.Stub.asInterface(data.readStrongBinder());
                    boolean result = registerCallbackWithUid(uid, callback);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments follow the token, so the implementation receives nothing from
                    // the request itself.
                    boolean result = removeCallback();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeCallbackWithUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int appUid = data.readInt();
                    boolean result = removeCallbackWithUid(appUid);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // Unknown codes go to Binder.onTransact, which handles the system codes it
                    // knows and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHwCaasHideNumber {
            /**
             * The binder of the remote object. Every Proxy call goes through transact on it, and
             * asBinder returns it.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder, so passing a Proxy through another Binder call
                // forwards the original remote reference.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int sendAppInfoToService(Bundle appInfo) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (appInfo != null) {
                        data.writeInt(1);
                        appInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes the call synchronous: the thread blocks until the Stub has
                    // written its reply.
                    mRemote.transact(Stub.TRANSACTION_sendAppInfoToService, data, reply, 0);
                    // Rethrows an exception the remote side reported in the reply header, before
                    // the result is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendAppInfoToServiceWithUid(int uid, Bundle appInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The uid goes first after the token, ahead of the Bundle flag.
                    // sendAppInfoToServiceWithUid in Stub reads it in that order.
                    data.writeInt(uid);
                    if (appInfo != null) {
                        data.writeInt(1);
                        appInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendAppInfoToServiceWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int makeCall(String callNumber, int hideNumberFlag, Bundle appInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callNumber);
                    data.writeInt(hideNumberFlag);
                    // The Bundle presence flag comes after the number and flag. For a non-null
                    // Bundle the request holds token, number, flag, 1, Bundle; for null it holds
                    // token, number, flag, 0.
                    if (appInfo != null) {
                        data.writeInt(1);
                        appInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_makeCall, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int makeCallWithUid(int uid, String callNumber, int hideNumberFlag, Bundle appInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeString(callNumber);
                    data.writeInt(hideNumberFlag);
                    if (appInfo != null) {
                        data.writeInt(1);
                        appInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_makeCallWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int makeCallByNumber(String callNumber, int hideNumberFlag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // This layout has no Bundle flag, unlike makeCall, and the Stub case for this
                    // code reads none.
                    data.writeString(callNumber);
                    data.writeInt(hideNumberFlag);
                    mRemote.transact(Stub.TRANSACTION_makeCallByNumber, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int makeCallByNumberWithUid(int uid, String callNumber, int hideNumberFlag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeString(callNumber);
                    data.writeInt(hideNumberFlag);
                    mRemote.transact(Stub.TRANSACTION_makeCallByNumberWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int queryCallAbility(String callNumber, int hideNumberFlag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callNumber);
                    data.writeInt(hideNumberFlag);
                    // Same request layout as makeCallByNumber, sent under the queryCallAbility
                    // code.
                    mRemote.transact(Stub.TRANSACTION_queryCallAbility, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int queryCallAbilityWithUid(int uid, String callNumber, int hideNumberFlag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeString(callNumber);
                    data.writeInt(hideNumberFlag);
                    mRemote.transact(Stub.TRANSACTION_queryCallAbilityWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerCallback(IHwCallAbilityCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder rather than skipped, so the Stub
                    // still finds a binder slot to read.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as success, matching the 1 or 0 the Stub writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerCallbackWithUid(int uid, IHwCallAbilityCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    // The uid is written before the callback binder, matching the read order in
                    // the Stub.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCallbackWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The request holds only the token, and the reply still carries an exception
                    // header plus a 1 or 0 int.
                    mRemote.transact(Stub.TRANSACTION_removeCallback, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeCallbackWithUid(int appUid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the uid follows the token. No callback binder is sent for removal.
                    data.writeInt(appUid);
                    mRemote.transact(Stub.TRANSACTION_removeCallbackWithUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public static class Default implements IHwCaasHideNumber {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int sendAppInfoToService(Bundle appInfo) throws RemoteException {
            // Returns 0, the same value the Proxy would yield if the remote side wrote a zero
            // result.
            return 0;
        }

        @Override
        public int sendAppInfoToServiceWithUid(int uid, Bundle appInfo) throws RemoteException {
            return 0;
        }

        @Override
        public int makeCall(String callNumber, int hideNumberFlag, Bundle appInfo) throws RemoteException {
            return 0;
        }

        @Override
        public int makeCallWithUid(int uid, String callNumber, int hideNumberFlag, Bundle appInfo) throws RemoteException {
            return 0;
        }

        @Override
        public int makeCallByNumber(String callNumber, int hideNumberFlag) throws RemoteException {
            return 0;
        }

        @Override
        public int makeCallByNumberWithUid(int uid, String callNumber, int hideNumberFlag) throws RemoteException {
            return 0;
        }

        @Override
        public int queryCallAbility(String callNumber, int hideNumberFlag) throws RemoteException {
            return 0;
        }

        @Override
        public int queryCallAbilityWithUid(int uid, String callNumber, int hideNumberFlag) throws RemoteException {
            return 0;
        }

        @Override
        public boolean registerCallback(IHwCallAbilityCallback callback) throws RemoteException {
            // Returns false, which matches the Proxy's result when the remote side replies with 0.
            return false;
        }

        @Override
        public boolean registerCallbackWithUid(int uid, IHwCallAbilityCallback callback) throws RemoteException {
            return false;
        }

        @Override
        public boolean removeCallback() throws RemoteException {
            return false;
        }

        @Override
        public boolean removeCallbackWithUid(int appUid) throws RemoteException {
            // Returns false, as every boolean method of this class does.
            return false;
        }
    }
}
