/*
 * Delivers the outcome of a launch, either success with no payload or failure with an int code and
 * a message, from one process to another over Binder. Stub.asInterface turns a received IBinder
 * into a usable callback. It returns the same-process object directly, or a Proxy that parcels
 * each call and sends it with transaction code 1 for success or 2 for failure. On the receiving
 * side, Stub.onTransact checks the interface token, reads the arguments in the order the proxy
 * wrote them and calls the matching method. A Proxy falls back to a process-wide default
 * implementation, set at most once, when the remote binder does not handle a code.
 */
package com.huawei.fastapp.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILaunchCallback extends IInterface {
    /**
     * onSuccess.
     *
     * @throws RemoteException RemoteException.
     */
    void onSuccess() throws RemoteException;

    /**
     * onFail.
     *
     * @param errorCode errorCode.
     * @param errorMsg errorMsg.
     * @throws RemoteException RemoteException.
     */
    void onFail(int errorCode, String errorMsg) throws RemoteException;

    /**
     * No-op callback with no binder behind it; asBinder returns null.
     */
    class Default implements ILaunchCallback {
        @Override
        public void onSuccess() throws RemoteException {
        }

        @Override
        public void onFail(int errorCode, String errorMsg) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ILaunchCallback {
        private static final String DESCRIPTOR = "com.huawei.fastapp.engine.ILaunchCallback";

        /**
         * Codes 1 and 2 pair onSuccess and onFail; each proxy method passes the same literal to
         * transact, so renumbering one side alone misroutes calls.
         */
        static final int TRANSACTION_onSuccess = 1;

        static final int TRANSACTION_onFail = 2;

        public Stub() {
            // Lets queryLocalInterface find this object by descriptor when the caller is in the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILaunchCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // A hit means obj is a local Stub for this interface, so its methods are called
                // directly; otherwise each call is parceled through a new Proxy.
                IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
                return iIn != null && iIn instanceof ILaunchCallback ? (ILaunchCallback) iIn : new Proxy(obj);
            }
        }

        /**
         * getDefaultImpl.
         *
         * @return the default implementation, or null.
         */
        public static ILaunchCallback getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * setDefaultImpl.
         *
         * @param impl ILaunchCallback.
         * @return whether the implementation was set.
         */
        public static boolean setDefaultImpl(ILaunchCallback impl) {
            // The fallback is write-once: after a non-null store, any further call throws; a null
            // argument before that returns false and changes nothing.
            if (Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.defaultImpl = impl;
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
                // Answers the framework's descriptor query without invoking any callback method.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    // Fails the transaction if the caller's interface token does not match this
                    // descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    // onSuccess carries no arguments, so nothing follows the token in the parcel.
                    this.onSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the int is read before the
                    // string, matching the proxy's write order; swapping the reads would misparse
                    // the parcel.
                    this.onFail(data.readInt(), data.readString());
                    // Writes the empty exception header that the proxy's readException expects; no
                    // return value follows.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ILaunchCallback {
            /**
             * Process-wide fallback shared by all proxies, read through getDefaultImpl and stored
             * only through setDefaultImpl.
             */
            public static ILaunchCallback defaultImpl;

            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onSuccess() throws RemoteException {
                // Pooled parcels, returned in finally so that a thrown RemoteException does not
                // leak them.
                Parcel dataBefore = Parcel.obtain();
                Parcel replyBefore = Parcel.obtain();
                try {
                    dataBefore.writeInterfaceToken(DESCRIPTOR);
                    // Synchronous call with flags 0. A false result means the remote binder did
                    // not handle code 1; a stored fallback then receives onSuccess locally
                    // instead.
                    if (!this.remote.transact(1, dataBefore, replyBefore, 0)) {
                        if (ILaunchCallback.Stub.getDefaultImpl() != null) {
                            ILaunchCallback.Stub.getDefaultImpl().onSuccess();
                            return;
                        }
                    }
                    // Rethrows any exception that the receiver recorded in the reply header;
                    // otherwise the call simply returns.
                    replyBefore.readException();
                } finally {
                    replyBefore.recycle();
                    dataBefore.recycle();
                }

            }

            @Override
            public void onFail(int errorCode, String errorMsg) throws RemoteException {
                Parcel dataBefore = Parcel.obtain();
                Parcel replyBefore = Parcel.obtain();

                try {
                    dataBefore.writeInterfaceToken(DESCRIPTOR);
                    // errorCode goes before errorMsg because the stub reads an int and then a
                    // string; a null errorMsg is written as a null string and read back as null.
                    dataBefore.writeInt(errorCode);
                    dataBefore.writeString(errorMsg);
                    // Code 2 routes to onFail on the receiving side; on an unhandled result, the
                    // fallback gets the same arguments.
                    if (!this.remote.transact(2, dataBefore, replyBefore, 0)) {
                        if (ILaunchCallback.Stub.getDefaultImpl() != null) {
                            ILaunchCallback.Stub.getDefaultImpl().onFail(errorCode, errorMsg);
                            return;
                        }
                    }

                    replyBefore.readException();
                } finally {
                    replyBefore.recycle();
                    dataBefore.recycle();
                }

            }
        }
    }
}
