/*
 * Defines the cross-process contract for a login service and the marshalling for both ends of it.
 * A client turns an IBinder into this interface with Stub.asInterface. That gives the service
 * object itself when it lives in the same process, or a Proxy otherwise. Each Proxy method packs
 * its arguments into a Parcel, calls transact under a fixed code and waits for the reply. On the
 * service side, Stub.onTransact reads the same fields in the same order and calls the matching
 * abstract method, which a concrete subclass supplies. Default answers every method locally with
 * false, zero or nothing, without any binder.
 */
package com.huawei.hicaas.login;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.huawei.hicaas.aidl.model.ParcelLoginEntity;

/**
 * Binder interface of the login service: login and logout of the communication account,
 * heartbeat, server time and remote device state sync.
 */
public interface ICaasLoginService extends IInterface {
    /**
     * The returned long is whatever the implementation reports as the server's current time; this
     * layer passes it through unchanged and fixes no unit.
     */
    long getServerNowTime() throws RemoteException;

    boolean isLogin() throws RemoteException;

    /**
     * isForce travels as an int, and the service side reads any nonzero value back as true; event
     * is passed through as a raw int with no range check at this layer.
     */
    void login(String communicationId, boolean isForce, int event, String traceId) throws RemoteException;

    /**
     * The V2 variants carry their login parameters in one Parcelable, which may be null; a leading
     * int marker tells the service whether entity bytes follow.
     */
    void loginV2(ParcelLoginEntity entity) throws RemoteException;

    void loginWithMode(String communicationId, boolean isForce, int event, String traceId, String loginMode, int loginConfig) throws RemoteException;

    void loginWithModeV2(ParcelLoginEntity entity) throws RemoteException;

    void logout(String communicationId) throws RemoteException;

    /**
     * The callback crosses as a binder, which lets the service call back into the client's process
     * after this call has returned.
     */
    void registerCallback(ICaasLoginCallback callback) throws RemoteException;

    void startHeartbeat() throws RemoteException;

    void stopHeartbeat() throws RemoteException;

    /**
     * Returns nothing, so any state the service sends back for this device has to come through the
     * callback, whose only method is one-way.
     */
    void syncRemoteDeviceState(String deviceId, IDeviceStateSyncCallback deviceStateSyncCallback) throws RemoteException;

    /**
     * Base class for the service side. A subclass implements the interface methods, Binder
     * delivers each incoming transaction to onTransact, and onTransact decodes it and calls those
     * methods.
     */
    public static abstract class Stub extends Binder implements ICaasLoginService {
        /**
         * Token the Proxy writes first and enforceInterface checks on arrival; both ends must hold
         * the same string, or every call except the descriptor query is rejected.
         */
        private static final String DESCRIPTOR = "com.huawei.hicaas.login.ICaasLoginService";

        /**
         * Codes shared by Stub and Proxy: on the wire a method is identified by its number, not
         * its name, so renumbering or reordering these breaks any peer built with the old numbers.
         */
        static final int TRANSACTION_getServerNowTime = 1;
        static final int TRANSACTION_isLogin = 2;
        static final int TRANSACTION_login = 3;
        static final int TRANSACTION_loginV2 = 4;
        static final int TRANSACTION_loginWithMode = 5;
        static final int TRANSACTION_loginWithModeV2 = 6;
        static final int TRANSACTION_logout = 7;
        static final int TRANSACTION_registerCallback = 8;
        static final int TRANSACTION_startHeartbeat = 9;
        static final int TRANSACTION_stopHeartbeat = 10;
        static final int TRANSACTION_syncRemoteDeviceState = 11;

        /**
         * attachInterface records this object under DESCRIPTOR, so queryLocalInterface on it
         * returns the object itself; asInterface relies on this to skip marshalling for callers in
         * the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process gives the service object
         * directly, so calls run as plain method calls on the caller's thread. Any other binder is
         * wrapped in a new Proxy that marshals each call.
         */
        public static ICaasLoginService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICaasLoginService) {
                return (ICaasLoginService) iin;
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
                // Answers the framework's descriptor query without a token check, so a peer can
                // learn which interface this binder speaks.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getServerNowTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getServerNowTime();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_isLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isLogin();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; Proxy.isLogin reads the
                    // value back with a nonzero test.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_login: {
                    data.enforceInterface(DESCRIPTOR);
                    String communicationId = data.readString();
                    // Any nonzero int counts as true, so a peer that writes 2 still means true.
                    boolean isForce = data.readInt() != 0;
                    int event = data.readInt();
                    String traceId = data.readString();
                    login(communicationId, isForce, event, traceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loginV2: {
                    data.enforceInterface(DESCRIPTOR);
                    // 0 means the client passed null and no entity bytes follow, so loginV2 must
                    // accept a null entity; otherwise CREATOR rebuilds the entity from the bytes
                    // that come next.
                    ParcelLoginEntity entity = data.readInt() != 0 ? ParcelLoginEntity.CREATOR.createFromParcel(data) : null;
                    loginV2(entity);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loginWithMode: {
                    data.enforceInterface(DESCRIPTOR);
                    String communicationId = data.readString();
                    boolean isForce = data.readInt() != 0;
                    int event = data.readInt();
                    String traceId = data.readString();
                    String loginMode = data.readString();
                    // The field order must mirror Proxy.loginWithMode exactly: string, int, int,
                    // string, string, int. A swap on either side would, for example, read the
                    // traceId bytes as loginMode.
                    int loginConfig = data.readInt();
                    loginWithMode(communicationId, isForce, event, traceId, loginMode, loginConfig);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loginWithModeV2: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelLoginEntity entity = data.readInt() != 0 ? ParcelLoginEntity.CREATOR.createFromParcel(data) : null;
                    loginWithModeV2(entity);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logout: {
                    data.enforceInterface(DESCRIPTOR);
                    String communicationId = data.readString();
                    logout(communicationId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The strong binder is turned back into a callback through the callback type's
                    // own Stub, so the implementation gets an object it can call to reach the
                    // client.
                    ICaasLoginCallback callback = ICaasLoginCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startHeartbeat: {
                    data.enforceInterface(DESCRIPTOR);
                    startHeartbeat();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopHeartbeat: {
                    data.enforceInterface(DESCRIPTOR);
                    stopHeartbeat();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_syncRemoteDeviceState: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    // The device id is read before the callback binder, matching the write order
                    // in Proxy.syncRemoteDeviceState.
                    IDeviceStateSyncCallback deviceStateSyncCallback = IDeviceStateSyncCallback.Stub.asInterface(data.readStrongBinder());
                    syncRemoteDeviceState(deviceId, deviceStateSyncCallback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes outside this table go to Binder's own onTransact, which handles the
                    // framework's codes and reports anything else as not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation: it holds the service's binder and turns each interface
         * method into one blocking transact with flags 0.
         */
        private static class Proxy implements ICaasLoginService {
            /**
             * Binder of the remote service; every call is sent through it, and asBinder hands it
             * back.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of the interface; returns the same token the Stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public long getServerNowTime() throws RemoteException {
                // Every Proxy method takes a request and a reply Parcel from the pool and returns
                // both in finally, so they are recycled even when transact or readException
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first so that enforceInterface on the service side can reject
                    // a mismatched caller before any argument is read.
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getServerNowTime, data, reply, 0);
                    // readException rethrows an exception the service wrote in place of
                    // writeNoException; the result is read only after it returns.
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLogin() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isLogin, data, reply, 0);
                    reply.readException();
                    // Mirrors the Stub's 1 or 0 encoding; any nonzero value is true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void login(String communicationId, boolean isForce, int event, String traceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(communicationId);
                    data.writeInt(isForce ? 1 : 0);
                    data.writeInt(event);
                    data.writeString(traceId);
                    mRemote.transact(Stub.TRANSACTION_login, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loginV2(ParcelLoginEntity entity) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 followed by the entity's fields, or only 0 for null, matching the
                    // marker the Stub reads first.
                    if (entity != null) {
                        data.writeInt(1);
                        entity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_loginV2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loginWithMode(String communicationId, boolean isForce, int event, String traceId, String loginMode, int loginConfig) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(communicationId);
                    data.writeInt(isForce ? 1 : 0);
                    data.writeInt(event);
                    data.writeString(traceId);
                    data.writeString(loginMode);
                    data.writeInt(loginConfig);
                    mRemote.transact(Stub.TRANSACTION_loginWithMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loginWithModeV2(ParcelLoginEntity entity) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (entity != null) {
                        data.writeInt(1);
                        entity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_loginWithModeV2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void logout(String communicationId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(communicationId);
                    mRemote.transact(Stub.TRANSACTION_logout, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(ICaasLoginCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than skipped, so the Stub
                    // still reads one binder slot.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startHeartbeat() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_startHeartbeat, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopHeartbeat() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopHeartbeat, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void syncRemoteDeviceState(String deviceId, IDeviceStateSyncCallback deviceStateSyncCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    // The binder follows the device id, matching the read order in onTransact.
                    data.writeStrongBinder(deviceStateSyncCallback != null ? deviceStateSyncCallback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_syncRemoteDeviceState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Answers every method locally without any binder: getServerNowTime gives 0, isLogin gives
     * false, asBinder gives null, and the remaining methods do nothing.
     */
    public static class Default implements ICaasLoginService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public long getServerNowTime() throws RemoteException {
            return 0L;
        }

        @Override
        public boolean isLogin() throws RemoteException {
            return false;
        }

        @Override
        public void login(String communicationId, boolean isForce, int event, String traceId) throws RemoteException {
        }

        @Override
        public void loginV2(ParcelLoginEntity entity) throws RemoteException {
        }

        @Override
        public void loginWithMode(String communicationId, boolean isForce, int event, String traceId, String loginMode, int loginConfig) throws RemoteException {
        }

        @Override
        public void loginWithModeV2(ParcelLoginEntity entity) throws RemoteException {
        }

        @Override
        public void logout(String communicationId) throws RemoteException {
        }

        @Override
        public void registerCallback(ICaasLoginCallback callback) throws RemoteException {
        }

        @Override
        public void startHeartbeat() throws RemoteException {
        }

        @Override
        public void stopHeartbeat() throws RemoteException {
        }

        @Override
        public void syncRemoteDeviceState(String deviceId, IDeviceStateSyncCallback deviceStateSyncCallback) throws RemoteException {
        }
    }
}
