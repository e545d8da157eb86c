/*
 * Binder contract for commands sent to a service: register and unregister a callback object, start
 * and stop for a device id, fetch remote or local device info, and query round-trip time. Stub
 * unpacks calls by code on the serving side and Proxy packs them on the calling side. Five
 * commands are one-way: the Proxy sends them without a reply Parcel and does not wait, and they
 * return nothing. Registration calls are synchronous and carry the callback as a binder, which the
 * serving side turns back into an IP2pCallback.
 */
package com.huawei.hip2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IP2pService
 */
public interface IP2pService extends IInterface {
    /**
     * registerCallback
     */
    void registerCallback(IP2pCallback callback) throws RemoteException;

    /**
     * unregisterCallback
     */
    void unregisterCallback(IP2pCallback callback) throws RemoteException;

    /**
     * start
     */
    void start(String deviceId) throws RemoteException;

    /**
     * getRemoteDeviceInfo
     */
    void getRemoteDeviceInfo(String deviceId) throws RemoteException;

    /**
     * getLocalDeviceInfo
     */
    void getLocalDeviceInfo() throws RemoteException;

    /**
     * stop
     */
    void stop(String deviceId) throws RemoteException;

    /**
     * queryRtt
     */
    void queryRtt(String deviceId) throws RemoteException;

    /**
     * Stub
     */
    abstract class Stub extends Binder implements IP2pService {
        /**
         * Token written first by every Proxy call and checked by enforceInterface before any
         * argument is read.
         */
        private static final String DESCRIPTOR = "com.huawei.hip2p.IP2pService";

        /**
         * Wire codes; both sides must agree on them and on the argument order of each code.
         */
        public static final int TRANSACTION_getLocalDeviceInfo = 1;
        public static final int TRANSACTION_getRemoteDeviceInfo = 2;
        public static final int TRANSACTION_start = 3;
        public static final int TRANSACTION_stop = 4;
        public static final int TRANSACTION_queryRtt = 5;
        public static final int TRANSACTION_registerCallback = 6;
        public static final int TRANSACTION_unregisterCallback = 7;

        public Stub() {
            // Lets queryLocalInterface return this object to same-process callers, which then call
            // it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null; a same-process binder yields the local object; any other binder is
         * wrapped in a new Proxy.
         */
        public static IP2pService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof IP2pService)) {
                return (IP2pService) iInterface;
            }
            return new Proxy(binder);
        }

        /**
         * Returns the static default, or null before setDefaultImpl succeeds.
         */
        public static IP2pService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * One-time install: once a default is set, every later call throws, and a null argument is
         * rejected with false.
         */
        public static boolean setDefaultImpl(IP2pService p2pService) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (p2pService != null) {
                Proxy.sDefaultImpl = p2pService;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Framework descriptor query, answered before any token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // The one-way cases write nothing to reply, since the Proxy sent them without one.
                case TRANSACTION_getLocalDeviceInfo:
                    data.enforceInterface(DESCRIPTOR);
                    getLocalDeviceInfo();
                    return true;
                case TRANSACTION_getRemoteDeviceInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the device id string written by the Proxy; a null id written there
                    // arrives as null.
                    getRemoteDeviceInfo(data.readString());
                    return true;
                case TRANSACTION_start:
                    data.enforceInterface(DESCRIPTOR);
                    start(data.readString());
                    return true;
                case TRANSACTION_stop:
                    data.enforceInterface(DESCRIPTOR);
                    stop(data.readString());
                    return true;
                case TRANSACTION_queryRtt:
                    data.enforceInterface(DESCRIPTOR);
                    queryRtt(data.readString());
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and becomes an IP2pCallback again: the
                    // caller's own object when in the same process, a Proxy otherwise, or null if
                    // null was sent.
                    registerCallback(IP2pCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IP2pCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall back to Binder's handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Calling-side wrapper; it holds only the remote binder and writes each call into a
         * Parcel.
         */
        public static class Proxy implements IP2pService {
            private IBinder mRemote;
            /**
             * Shared static fallback, used only when the remote reports a transaction as not
             * handled.
             */
            public static IP2pService sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder, so passing this proxy on forwards the same remote object.
             */
            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(IP2pCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the callback's binder crosses the process, and a null callback is
                    // written as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Synchronous call: if it was handled or no default is set, readException
                    // rethrows a remote failure; otherwise the default registers the callback
                    // locally.
                    if (this.mRemote.transact(TRANSACTION_registerCallback, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().registerCallback(callback);
                    }
                } finally {
                    // Recycled in finally so the pooled Parcels are returned even on failure.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IP2pCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().unregisterCallback(callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void start(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    // Flag 1 is FLAG_ONEWAY: no reply Parcel is passed and the call returns
                    // without waiting, so remote failures are not reported here. Only a false
                    // result with a default set runs the default.
                    if (this.mRemote.transact(TRANSACTION_start, data, null, 1)
                            || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().start(deviceId);
                } finally {
                    // Only the data Parcel needs recycling in one-way calls.
                    data.recycle();
                }
            }

            @Override
            public void stop(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    // Same one-way pattern as start, with its own code.
                    if (this.mRemote.transact(TRANSACTION_stop, data, null, 1)
                            || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().stop(deviceId);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void queryRtt(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    if (this.mRemote.transact(TRANSACTION_queryRtt, data, null, 1)
                            || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().queryRtt(deviceId);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void getRemoteDeviceInfo(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    if (this.mRemote.transact(TRANSACTION_getRemoteDeviceInfo, data, null, 1)
                            || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().getRemoteDeviceInfo(deviceId);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void getLocalDeviceInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Carries only the token, since this call takes no arguments.
                    if (this.mRemote.transact(TRANSACTION_getLocalDeviceInfo, data, null, 1)
                            || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().getLocalDeviceInfo();
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Default
     */
    class Default implements IP2pService {
        /**
         * No-op implementation with no binder; every command does nothing.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void registerCallback(IP2pCallback callback) {
        }

        @Override
        public void unregisterCallback(IP2pCallback callback) {
        }

        @Override
        public void start(String deviceId) {
        }

        @Override
        public void getRemoteDeviceInfo(String deviceId) {
        }

        @Override
        public void getLocalDeviceInfo() {
        }

        @Override
        public void stop(String deviceId) {
        }

        @Override
        public void queryRtt(String deviceId) {
        }
    }
}
