/*
 * Binder IPC contract for reporting a request's success or failure back to a client. On the
 * receiving side, Stub.onTransact reads a Parcel and dispatches on the transaction code to the two
 * abstract callbacks. On the sending side, Proxy writes the same fields in the same order and
 * sends them one-way. If transact returns false, Proxy hands the call to a process-wide default
 * implementation, when one has been set. The parcel layout written by Proxy and read by Stub must
 * stay identical.
 */
package com.huawei.caas.messages.aidl.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Request callback interface.
 *
 */
public interface ISdkRequestCallback extends IInterface {
    /**
     * Called back when the request succeeds.
     *
     * @param requestId request id
     * @param bundle the response bundle
     * @throws RemoteException
     */
    void onRequestSuccess(int requestId, Bundle bundle) throws RemoteException;

    /**
     * Called back when the request fails.
     *
     * @param requestId request id
     * @param resultMsg result message
     *
     * @throws RemoteException
     */
    void onRequestFailure(int requestId, String resultMsg) throws RemoteException;

    /**
     * Stub method of request callback.
     *
     */
    abstract class Stub extends Binder implements ISdkRequestCallback {
        /**
         * Proxy writes this descriptor as the interface token, and Stub checks it with
         * enforceInterface, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.common"
                + ".ISdkRequestCallback";

        /**
         * These codes are shared by Proxy and Stub, so renumbering them breaks calls between
         * processes built with different values.
         */
        static final int TRANSACTION_onRequestSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onRequestFailure = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Stub interface.
         *
         */
        public Stub() {
            // Registering this object lets queryLocalInterface return it in the same process, so
            // asInterface can skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISdkRequestCallback interface.
         *
         * @param obj The binder object.
         * @return Returns ISdkRequestCallback if the obj.queryLocalInterface()
         * returns has it, else return a new ISdkRequestCallback.Proxy(obj).
         */
        public static ISdkRequestCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process binder yields the local object, called directly. A remote binder gets
            // wrapped in a Proxy that marshals each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && iin instanceof ISdkRequestCallback)) {
                return (ISdkRequestCallback) iin;
            }
            return new ISdkRequestCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            String descriptor = DESCRIPTOR;

            switch (code) {
                // Answers the framework's descriptor query by writing the descriptor into the
                // reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }

                case TRANSACTION_onRequestSuccess: {
                    data.enforceInterface(descriptor);
                    int requestId = data.readInt();
                    Bundle bundle = null;
                    // The leading int is a presence flag: 0 means the sender passed a null bundle,
                    // and any other value means a bundle follows. This mirrors
                    // Proxy.onRequestSuccess.
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    onRequestSuccess(requestId, bundle);
                    return true;
                }

                case TRANSACTION_onRequestFailure: {
                    data.enforceInterface(descriptor);
                    int requestId = data.readInt();
                    // Reads requestId then resultMsg, the order in which Proxy.onRequestFailure
                    // writes them.
                    String resultMsg = data.readString();
                    onRequestFailure(requestId, resultMsg);
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements ISdkRequestCallback {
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
            public void onRequestSuccess(int requestId, Bundle bundle)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(requestId);
                    if (bundle != null) {
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // The call is one-way with a null reply, so transact returns without waiting
                    // for the receiver. The default implementation is used only when transact
                    // returns false and one is set; if none is set, the call has no further
                    // effect.
                    if (!mRemote.transact(Stub.TRANSACTION_onRequestSuccess, parcel, null,
                            IBinder.FLAG_ONEWAY) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onRequestSuccess(requestId, bundle);
                        return;
                    }
                } finally {
                        // Recycling in finally returns the parcel to the pool even when transact
                        // throws.
                        parcel.recycle();
                }
            }

            @Override
            public void onRequestFailure(int requestId, String resultMsg) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(requestId);
                    parcel.writeString(resultMsg);
                    // Same one-way send and default-implementation fallback as onRequestSuccess.
                    if (!mRemote.transact(Stub.TRANSACTION_onRequestFailure, parcel, null,
                            IBinder.FLAG_ONEWAY) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onRequestFailure(requestId, resultMsg);
                        return;
                    }
                } finally {
                    parcel.recycle();
                }
            }

            /**
             * Process-wide fallback shared by every Proxy, normally assigned through
             * setDefaultImpl.
             */
            public static ISdkRequestCallback sDefaultImpl;
        }

        /**
         * Returns true only when a non-null impl is stored. A null impl returns false and leaves
         * the field unset.
         */
        public static boolean setDefaultImpl(ISdkRequestCallback impl) {
            /* Only one user of this interface can use this function
             * at a time. This is a heuristic to detect if two different
             * users in the same process use this function.
             */
            if (Stub.Proxy.sDefaultImpl != null) {
                // Any second call after a default is already stored throws, whatever impl is
                // passed.
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Get the default implementation of ISdkRequestCallback.
         *
         * @return The default implementation of ISdkRequestCallback.
         */
        public static ISdkRequestCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation whose callbacks do nothing and whose asBinder returns null.
     */
    class Default implements ISdkRequestCallback {
        @Override
        public void onRequestSuccess(int code, Bundle bundle) throws RemoteException {
        }

        @Override
        public void onRequestFailure(int code, String resultMsg) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
