/*
 * Defines the contract through which a client registers or removes a callback, sends two kinds of
 * Bundle, and sends an int report type. Each call gets a boolean back from the service.
 * Stub.asInterface returns the local object in-process and a Proxy otherwise. Each Proxy method
 * writes the descriptor token and its arguments, makes a blocking transact, and rethrows any
 * exception the service wrote into the reply. It then reads an int in which nonzero means true.
 * Stub.onTransact reverses this: it checks the token, reads the arguments, calls the
 * implementation, and writes a no-exception marker followed by 1 or 0. _Parcel carries nullable
 * Bundles behind a presence flag.
 */
package com.huawei.caasservice.share;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Interface of Caas Share AIDL
 *
 */
public interface IHwCaasShareService extends IInterface {
    /**
     * This string is both the token at the start of every call and the key for finding a local
     * implementation. Client and service must agree on it exactly, or enforceInterface rejects the
     * call.
     */
    String DESCRIPTOR = "com.huawei.caasservice.share.IHwCaasShareService";

    /**
     * Abstract stub of remote service
     */
    abstract class Stub extends Binder implements IHwCaasShareService {
        /**
         * RegisterCallback Code
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;

        /**
         * RemoveCallback Code
         */
        static final int TRANSACTION_removeCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * SendShareInfoToService Code
         */
        static final int TRANSACTION_sendShareInfoToService = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * SendAppInfoToService Code
         */
        static final int TRANSACTION_sendAppInfoToService = IBinder.FIRST_CALL_TRANSACTION + 3;

        /**
         * SendServiceReport Code
         */
        static final int TRANSACTION_sendServiceReport = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * Constructor
         */
        public Stub() {
            // Registering under DESCRIPTOR lets asInterface return this object directly to callers
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Get the remote interface
         *
         * @param obj Binder object of the remote side
         * @return Remote interface
         */
        public static IHwCaasShareService asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a proxy.
            if (obj == null) {
                return null;
            }
            // A local binder yields this interface and is used without parceling. A remote binder
            // yields null here, so the Proxy wrapper is built instead.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IHwCaasShareService) {
                return (IHwCaasShareService) iin;
            }
            return new com.huawei.caasservice.share.IHwCaasShareService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data,
                                  Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            boolean result = true;
            // Only user call codes carry the interface token. INTERFACE_TRANSACTION and other
            // system codes are sent without one.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            } else if (code == TRANSACTION_registerCallback) {
                // A callback binder from another process comes back as an IHwCaasShareCallback
                // proxy. Invoking it on this side therefore sends a one-way transaction back to
                // the client. A null binder gives a null cb, which is passed to registerCallback
                // unchanged.
                IHwCaasShareCallback cb = IHwCaasShareCallback.Stub.asInterface(data.readStrongBinder());
                boolean status = registerCallback(cb);
                // The no-exception marker must precede the result because Proxy calls
                // readException before readInt. For example, a true result leaves the reply as the
                // marker followed by the int 1.
                reply.writeNoException();
                reply.writeInt(status ? 1 : 0);
                return true;
            } else if (code == TRANSACTION_removeCallback) {
                // The request carries nothing beyond the token, so it names no particular
                // callback.
                boolean status = removeCallback();
                reply.writeNoException();
                reply.writeInt(status ? 1 : 0);
                return true;
            } else if (code == TRANSACTION_sendShareInfoToService) {
                // The reader consumes the presence flag first. A flag of 0 makes info null, and
                // that null is passed to the implementation as-is.
                Bundle info = _Parcel.readTyped(data, Bundle.CREATOR);
                boolean status = sendShareInfoToService(info);
                reply.writeNoException();
                reply.writeInt(status ? 1 : 0);
                return true;
            } else if (code == TRANSACTION_sendAppInfoToService) {
                // Same Bundle decoding as the share info case; only the transaction code and the
                // target method differ.
                Bundle info = _Parcel.readTyped(data, Bundle.CREATOR);
                boolean status = sendAppInfoToService(info);
                reply.writeNoException();
                reply.writeInt(status ? 1 : 0);
                return true;
            } else if (code == TRANSACTION_sendServiceReport) {
                // The report type is a single int, read in the position where
                // Proxy.sendServiceReport wrote it.
                int reportType = data.readInt();
                boolean status = sendServiceReport(reportType);
                reply.writeNoException();
                reply.writeInt(status ? 1 : 0);
                return true;
            } else {
                // Codes not handled here go to Binder's default handling.
                result = super.onTransact(code, data, reply, flags);
            }
            return result;
        }

        public static class Proxy implements IHwCaasShareService {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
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
            public boolean registerCallback(IHwCaasShareCallback cb)
                    throws RemoteException {
                // Two parcels are needed because this call waits for a reply. Both are recycled in
                // finally, even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // The callback travels as its binder, and a null cb is written as a null
                    // binder. The receiving side rebuilds it with
                    // IHwCaasShareCallback.Stub.asInterface.
                    data.writeStrongInterface(cb);
                    // Flags of 0 make the call synchronous: this thread blocks until the service's
                    // onTransact has filled the reply.
                    mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // readException rethrows, in this process, an exception the service side wrote
                    // into the reply. It must run before readInt because the marker precedes the
                    // result.
                    reply.readException();
                    // Any nonzero int counts as true; the service side writes exactly 1 or 0.
                    status = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }

            @Override
            public boolean removeCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // Only the token is sent, and the result is decoded the same way as in
                    // registerCallback.
                    mRemote.transact(TRANSACTION_removeCallback, data, reply, 0);
                    reply.readException();
                    status = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }

            @Override
            public boolean sendShareInfoToService(Bundle info)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // A null info is written as the single int 0, which the service reads back as
                    // a null Bundle. A non-null info is written as 1 followed by the Bundle body.
                    _Parcel.writeTyped(data, info, 0);
                    mRemote.transact(TRANSACTION_sendShareInfoToService, data, reply, 0);
                    reply.readException();
                    status = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }

            @Override
            public boolean sendAppInfoToService(Bundle info)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // Same encoding as sendShareInfoToService; only the transaction code differs.
                    _Parcel.writeTyped(data, info, 0);
                    mRemote.transact(TRANSACTION_sendAppInfoToService, data, reply, 0);
                    reply.readException();
                    status = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }

            @Override
            public boolean sendServiceReport(int reportType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean status;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // The report type is sent as a plain int, with no presence flag.
                    data.writeInt(reportType);
                    mRemote.transact(TRANSACTION_sendServiceReport, data, reply, 0);
                    reply.readException();
                    status = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }
        }
    }

    /**
     * Parcel for read and write
     */
    class _Parcel {
        /**
         * Reads the presence flag first. A nonzero flag hands the rest of the parcel to the
         * creator; 0 returns null and consumes nothing more. This must be paired with
         * writeTypedObject so that the flag and the body line up.
         */
        static private <T> T readTypedObject(
                Parcel parcel,
                Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        /**
         * The flag is written before the body so the reader knows whether to call the creator;
         * info null puts only one int, 0, into the parcel.
         */
        static private <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * The public wrappers pass their arguments straight to the private helpers, so Stub and
         * Proxy share one encoding.
         */
        static public <T> T readTyped(Parcel parcel, Parcelable.Creator<T> c) {
            return readTypedObject(parcel, c);
        }

        static public <T extends Parcelable> void writeTyped(Parcel parcel, T value, int parcelableFlags) {
            writeTypedObject(parcel, value, parcelableFlags);
        }
    }

    /**
     * Register call back client
     *
     * @param cb Call back handler to client
     * @return Result reported by the service
     * @throws RemoteException Remote call exception
     */
    boolean registerCallback(IHwCaasShareCallback cb) throws RemoteException;

    /**
     * Remove call back handler
     *
     * @return Result reported by the service
     * @throws RemoteException Remote call exception
     */
    boolean removeCallback() throws RemoteException;

    /**
     * Send share info to engine service
     *
     * @param info Share information
     * @return Result reported by the service
     * @throws RemoteException Remote call exception
     */
    boolean sendShareInfoToService(Bundle info) throws RemoteException;

    /**
     * Send app information to engine service
     *
     * @param info App information
     * @return Result reported by the service
     * @throws RemoteException Remote call exception
     */
    boolean sendAppInfoToService(Bundle info) throws RemoteException;

    /**
     * Send service report to the service
     *
     * @param reportType Report type
     * @return Result reported by the service
     * @throws RemoteException Remote call exception
     */
    boolean sendServiceReport(int reportType) throws RemoteException;

    /**
     * Fallback implementation: asBinder returns null and every call returns false without doing
     * anything.
     */
    class Default implements IHwCaasShareService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean registerCallback(IHwCaasShareCallback cb) throws RemoteException {
            return false;
        }

        @Override
        public boolean removeCallback() throws RemoteException {
            return false;
        }

        @Override
        public boolean sendShareInfoToService(Bundle info) throws RemoteException {
            return false;
        }

        @Override
        public boolean sendAppInfoToService(Bundle info) throws RemoteException {
            return false;
        }

        @Override
        public boolean sendServiceReport(int reportType) throws RemoteException {
            return false;
        }
    }
}
