/*
 * Binder contract for five result notifications sent back across processes: start results, remote
 * device info lists, a local info string, round-trip query results and disconnects. The receiving
 * side extends Stub, whose onTransact unpacks each call by its code and dispatches it to the
 * abstract methods. The sending side gets a Proxy from asInterface, which writes the descriptor
 * and the arguments into a Parcel and makes a synchronous transact. Both sides must use the same
 * codes and the same argument order. Default does nothing, and a static default can be installed
 * once to handle calls the remote does not handle.
 */
package com.huawei.hip2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hip2p.model.DeviceInfoEntity;

import java.util.List;

/**
 * IP2pCallback.
 */
public interface IP2pCallback extends IInterface {
    /**
     * onStartResponse.
     */
    void onStartResponse(String deviceId, int errorCode, String errorMsg) throws RemoteException;

    /**
     * onRemoteDeviceInfoResponse
     */
    void onRemoteDeviceInfoResponse(String deviceId, List<DeviceInfoEntity> infos) throws RemoteException;

    /**
     * onLocalInfoResponse
     */
    void onLocalInfoResponse(String info) throws RemoteException;

    /**
     * onQueryRttResponse
     */
    void onQueryRttResponse(String deviceId, int errorCode) throws RemoteException;

    /**
     * notifyDisconnect
     */
    void notifyDisconnect(String deviceId, String errorMsg) throws RemoteException;

    /**
     * Stub
     */
    abstract class Stub extends Binder implements IP2pCallback {
        /**
         * Interface token: the Proxy writes it first in each call and onTransact checks it with
         * enforceInterface, so a Parcel meant for another interface is rejected.
         */
        private static final String DESCRIPTOR = "com.huawei.hip2p.IP2pCallback";

        /**
         * Codes identify each call on the wire; Proxy and Stub must agree on them, and renumbering
         * breaks peers built against the old numbering.
         */
        public static final int TRANSACTION_onLocalInfoResponse = 1;
        public static final int TRANSACTION_onRemoteDeviceInfoResponse = 2;
        public static final int TRANSACTION_onStartResponse = 3;
        public static final int TRANSACTION_onQueryRttResponse = 4;
        public static final int TRANSACTION_notifyDisconnect = 5;

        /**
         * Registering the descriptor lets queryLocalInterface find this object when the binder is
         * used in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in the same process returns the local object, so
         * calls skip parceling; any other binder is wrapped in a new Proxy.
         */
        public static IP2pCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof IP2pCallback)) {
                return (IP2pCallback) iInterface;
            }
            return new Proxy(binder);
        }

        public static IP2pCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can be installed only once: any call after a default exists throws, even with null, and
         * a null first argument returns false without storing anything.
         */
        public static boolean setDefaultImpl(IP2pCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so handing it to another process exposes this object's
            // transactions.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads the arguments in exactly the order the Proxy wrote them, then writes
            // an empty no-exception reply for the waiting caller.
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query and needs no token
                // check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onLocalInfoResponse:
                    data.enforceInterface(DESCRIPTOR);
                    onLocalInfoResponse(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onRemoteDeviceInfoResponse:
                    data.enforceInterface(DESCRIPTOR);
                    // The list is rebuilt from the Parcel with the entity's CREATOR, matching
                    // writeTypedList on the sending side.
                    onRemoteDeviceInfoResponse(data.readString(), data.createTypedArrayList(DeviceInfoEntity.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStartResponse:
                    data.enforceInterface(DESCRIPTOR);
                    onStartResponse(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onQueryRttResponse:
                    data.enforceInterface(DESCRIPTOR);
                    onQueryRttResponse(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyDisconnect:
                    data.enforceInterface(DESCRIPTOR);
                    notifyDisconnect(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder, which handles its built-in transactions and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side wrapper that turns each method call into a Parcel transaction on the remote
         * binder.
         */
        public static class Proxy implements IP2pCallback {
            private IBinder mRemote;
            /**
             * Static and shared by all proxies; it only receives a call when the remote reports
             * the transaction as not handled.
             */
            public static IP2pCallback sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onStartResponse(String deviceId, int errorCode, String errorMsg) throws RemoteException {
                // Both Parcels come from the pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(errorCode);
                    data.writeString(errorMsg);
                    // Flags 0 means the call blocks for a reply. If the remote handled it, or no
                    // default exists, readException rethrows any exception the remote wrote. Only
                    // an unhandled call with a default installed is passed to that default.
                    if (this.mRemote.transact(TRANSACTION_onStartResponse, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    // Unhandled call: the default runs in this process with the same arguments,
                    // and its exceptions reach the caller.
                    Stub.getDefaultImpl().onStartResponse(deviceId, errorCode, errorMsg);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyDisconnect(String deviceId, String errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(errorMsg);
                    if (this.mRemote.transact(TRANSACTION_notifyDisconnect, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().notifyDisconnect(deviceId, errorMsg);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRemoteDeviceInfoResponse(String deviceId, List<DeviceInfoEntity> infos) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    // writeTypedList pairs with createTypedArrayList on the Stub side.
                    data.writeTypedList(infos);
                    if (this.mRemote.transact(TRANSACTION_onRemoteDeviceInfoResponse, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onRemoteDeviceInfoResponse(deviceId, infos);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onQueryRttResponse(String deviceId, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(errorCode);
                    if (this.mRemote.transact(TRANSACTION_onQueryRttResponse, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onQueryRttResponse(deviceId, errorCode);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onLocalInfoResponse(String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(info);
                    if (this.mRemote.transact(TRANSACTION_onLocalInfoResponse, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onLocalInfoResponse(info);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Default
     */
    class Default implements IP2pCallback {
        /**
         * No-op implementation; asBinder returns null, so it has no binder to send to another
         * process.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onStartResponse(String deviceId, int errorCode, String errorMsg) {
        }

        @Override
        public void onRemoteDeviceInfoResponse(String deviceId, List<DeviceInfoEntity> infos) {
        }

        @Override
        public void onLocalInfoResponse(String info) {
        }

        @Override
        public void onQueryRttResponse(String deviceId, int errorCode) {
        }

        @Override
        public void notifyDisconnect(String deviceId, String errorMsg) {
        }
    }
}
