/*
 * Passes a search message result between processes over Binder, as a string on success or an int
 * code and a message on failure. Stub.asInterface converts a received IBinder into this interface,
 * returning the same-process object directly and a Proxy otherwise. The proxy parcels each call
 * and sends it synchronously with code 1 for onSuccess or 2 for onFail. Stub.onTransact validates
 * the interface token, reads the arguments in write order and invokes the matching method. Proxies
 * share one static fallback that is set at most once and used when the remote binder reports a
 * code as unhandled.
 */
package com.huawei.fastapp.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISwanSearchMsgCallback extends IInterface {
    /**
     * onSuccess.
     *
     * @param result result.
     * @throws RemoteException RemoteException.
     */
    void onSuccess(String result) throws RemoteException;

    /**
     * onFail.
     *
     * @param errorCode errorCode.
     * @param errorMsg errorMsg.
     * @throws RemoteException RemoteException.
     */
    void onFail(int errorCode, String errorMsg) throws RemoteException;

    /**
     * Placeholder that discards both callbacks and returns no binder from asBinder.
     */
    class Default implements ISwanSearchMsgCallback {
        @Override
        public void onSuccess(String result) throws RemoteException {
        }

        @Override
        public void onFail(int errorCode, String errorMsg) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ISwanSearchMsgCallback {
        private static final String DESCRIPTOR = "com.huawei.fastapp.engine.ISwanSearchMsgCallback";

        /**
         * The proxy hard-codes 1 and 2 in its transact calls, so these values must stay in step
         * with it.
         */
        static final int TRANSACTION_onSuccess = 1;

        static final int TRANSACTION_onFail = 2;

        public Stub() {
            // Makes queryLocalInterface return this object for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISwanSearchMsgCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // A local Stub of this interface is returned as is; every other binder is wrapped
                // so that its calls go through transact.
                IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
                return iIn != null && iIn instanceof ISwanSearchMsgCallback ? (ISwanSearchMsgCallback) iIn : new Proxy(obj);
            }
        }

        /**
         * getDefaultImpl.
         *
         * @return the default implementation, or null.
         */
        public static ISwanSearchMsgCallback getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * setDefaultImpl.
         *
         * @param impl ISwanSearchMsgCallback.
         * @return whether the implementation was set.
         */
        public static boolean setDefaultImpl(ISwanSearchMsgCallback impl) {
            // Storing succeeds once: after that, every call throws, and a null argument beforehand
            // just returns false.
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
                // Returns the descriptor to the framework's interface query; no callback runs.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    // Rejects a parcel whose interface token differs from this descriptor before
                    // reading the result string.
                    data.enforceInterface(DESCRIPTOR);
                    this.onSuccess(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    data.enforceInterface(DESCRIPTOR);
                    // Left-to-right argument evaluation reads the int and then the string, the
                    // order in which onFail's proxy writes them.
                    this.onFail(data.readInt(), data.readString());
                    // Empty exception header for the proxy's readException; nothing else is
                    // written.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ISwanSearchMsgCallback {
            /**
             * Process-wide fallback shared across all proxies of this interface, stored only
             * through setDefaultImpl.
             */
            public static ISwanSearchMsgCallback defaultImpl;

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
            public void onSuccess(String result) throws RemoteException {
                // Parcels drawn from the platform pool and always recycled in finally.
                Parcel dataBefore = Parcel.obtain();
                Parcel replyBefore = Parcel.obtain();

                try {
                    dataBefore.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token to match the single readString in the stub; a null
                    // result is carried as null.
                    dataBefore.writeString(result);
                    // Synchronous call with flags 0. If code 1 is unhandled remotely and a
                    // fallback is set, that fallback receives onSuccess locally and the reply is
                    // skipped.
                    if (!this.remote.transact(1, dataBefore, replyBefore, 0)) {
                        if (ISwanSearchMsgCallback.Stub.getDefaultImpl() != null) {
                            ISwanSearchMsgCallback.Stub.getDefaultImpl().onSuccess(result);
                            return;
                        }
                    }

                    // Rethrows an exception recorded by the receiver; otherwise the reply holds
                    // nothing more to read.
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
                    // The write order, int then string, must match the stub's reads for code 2.
                    dataBefore.writeInt(errorCode);
                    dataBefore.writeString(errorMsg);
                    // On an unhandled code 2, the fallback gets onFail with the same code and
                    // message.
                    if (!this.remote.transact(2, dataBefore, replyBefore, 0)) {
                        if (ISwanSearchMsgCallback.Stub.getDefaultImpl() != null) {
                            ISwanSearchMsgCallback.Stub.getDefaultImpl().onFail(errorCode, errorMsg);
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
