/*
 * Defines the Binder contract for three terminal queries, together with the plumbing that carries
 * them between processes. A service extends Stub and implements the methods; onTransact decodes
 * each incoming transaction code, calls the matching method and writes its result. A client
 * obtains an instance through Stub.asInterface, which returns the local object within one process
 * or wraps the binder in a Proxy. Each Proxy method writes the interface token and arguments into
 * a Parcel, transacts, and reads the reply. Stub and Proxy must agree on the descriptor, the codes
 * and the field order of every parcel.
 */
package com.huawei.hiai.pdk.distributed.dispatch;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

/**
 * The dispatch interface
 */
public interface IDispatchCore extends android.os.IInterface {
    /**
     * get remote terminal id
     *
     * @return List<String> the remote terminal id list
     * @throws RemoteException
     */
    List<String> getRemoteTerminalId() throws RemoteException;

    /**
     * get local terminal id
     *
     * @return String the local terminal id
     * @throws RemoteException
     */
    String getLocalTerminalId() throws RemoteException;

    /**
     * get local terminal resource
     *
     * @param names resource namelist
     * @return Bundle resource info,the key is resource name,the value is it's resource info
     * @throws RemoteException
     */
    Bundle getLocalTerminalResource(List<String> names) throws RemoteException;

    abstract class Stub extends android.os.Binder implements com.huawei.hiai.pdk.distributed.dispatch.IDispatchCore {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so both ends must use the same string or every call is refused.
         */
        private static final java.lang.String DESCRIPTOR = "com.huawei.hiai.pdk.distributed.dispatch.IDispatchCore";

        /**
         * The codes are offsets 0, 1 and 2 from FIRST_CALL_TRANSACTION; onTransact dispatches on
         * this integer alone, so client and service must share the same numbering.
         */
        static final int TRANSACTION_getRemoteTerminalId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getLocalTerminalId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getLocalTerminalResource = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // object itself and asInterface can skip the Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.huawei.hiai.pdk.distributed.dispatch.IDispatchCore interface,
         * generating a proxy if needed.
         */
        public static com.huawei.hiai.pdk.distributed.dispatch.IDispatchCore asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder's implementation lives in this process; for a remote
            // binder it is null and a Proxy is built instead.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.huawei.hiai.pdk.distributed.dispatch.IDispatchCore))) {
                return ((com.huawei.hiai.pdk.distributed.dispatch.IDispatchCore) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Answers the standard descriptor query that Binder sends to learn which interface
                // this object implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getRemoteTerminalId: {
                    // Refuses a parcel whose interface token is not DESCRIPTOR before any method
                    // runs.
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _result = this.getRemoteTerminalId();
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                case TRANSACTION_getLocalTerminalId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getLocalTerminalId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getLocalTerminalResource: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _arg0;
                    // Reads the names list in the same encoding that Proxy wrote with
                    // writeStringList.
                    _arg0 = data.createStringArrayList();
                    Bundle _result = this.getLocalTerminalResource(_arg0);
                    reply.writeNoException();
                    // A leading int marks presence: 1 followed by the Bundle, or 0 alone for null.
                    // Proxy reads this int first to tell the two apart.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Codes not handled above go to Binder's default handling.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side wrapper around a remote binder. Each method makes one transact with flags 0,
         * a synchronous call that blocks until the service replies.
         */
        public static class Proxy implements com.huawei.hiai.pdk.distributed.dispatch.IDispatchCore {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public List<String> getRemoteTerminalId() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<String> _result;
                try {
                    // The token lets the service's enforceInterface confirm that the call targets
                    // this interface.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getRemoteTerminalId, _data, _reply, 0);
                    // Rethrows any exception the service recorded in the reply, before the result
                    // is read.
                    _reply.readException();
                    _result = _reply.createStringArrayList();
                } finally {
                    // Both parcels return to the pool in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getLocalTerminalId() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLocalTerminalId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle getLocalTerminalResource(List<String> names) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(names);
                    mRemote.transact(Stub.TRANSACTION_getLocalTerminalResource, _data, _reply, 0);
                    _reply.readException();
                    // Mirrors the marker written in onTransact. A reply of int 0 gives null and no
                    // Bundle is read; a reply of int 1 followed by a Bundle gives that Bundle.
                    if ((0 != _reply.readInt())) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
