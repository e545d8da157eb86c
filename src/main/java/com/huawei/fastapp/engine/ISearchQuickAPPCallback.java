/*
 * Reports the results of a quick-app search across processes over Binder: a string result on
 * success, a code and message on failure, or a bare int through onHandlerProtocol.
 * Stub.asInterface returns the in-process implementation directly when one exists, and otherwise
 * wraps the binder in a Proxy. Each proxy method writes the interface token and its arguments into
 * a pooled Parcel and calls transact with code 1, 2 or 3. Stub.onTransact reads the arguments back
 * in the same order and dispatches to the matching method. When the remote binder returns false
 * for a code, the proxy hands the call to a write-once process-wide fallback if one has been set.
 */
package com.huawei.fastapp.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISearchQuickAPPCallback extends IInterface {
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
     * onHandlerProtocol.
     *
     * @param errorCode errorCode.
     * @throws RemoteException RemoteException.
     */
    void onHandlerProtocol(int errorCode) throws RemoteException;

    /**
     * Callback that ignores every notification and has no binder, because asBinder returns null.
     */
    class Default implements ISearchQuickAPPCallback {
        @Override
        public void onSuccess(String result) throws RemoteException {
        }

        @Override
        public void onFail(int errorCode, String errorMsg) throws RemoteException {
        }

        @Override
        public void onHandlerProtocol(int errorCode) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ISearchQuickAPPCallback {
        private static final String DESCRIPTOR = "com.huawei.fastapp.engine.ISearchQuickAPPCallback";
        /**
         * The proxy methods use the literals 1, 2 and 3 with transact, matching these constants:
         * onSuccess is 1, onFail is 2 and onHandlerProtocol is 3.
         */
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onFail = 2;
        static final int TRANSACTION_onHandlerProtocol = 3;

        public Stub() {
            // Registers this object so that a same-process queryLocalInterface with this
            // descriptor returns it unwrapped.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISearchQuickAPPCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // A non-null result means the binder is a local Stub of this interface; any other
                // binder, including one from another process, gets a Proxy.
                IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
                return iIn != null && iIn instanceof ISearchQuickAPPCallback ? (ISearchQuickAPPCallback) iIn : new Proxy(obj);
            }
        }

        /**
         * getDefaultImpl.
         *
         * @return the default implementation, or null.
         */
        public static ISearchQuickAPPCallback getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * setDefaultImpl.
         *
         * @param impl ISearchQuickAPPCallback.
         * @return whether the implementation was set.
         */
        public static boolean setDefaultImpl(ISearchQuickAPPCallback impl) {
            // Write-once fallback: once set, any further call throws regardless of the argument,
            // while null before that returns false and leaves it unset.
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
                // Descriptor query from the framework; it is answered without touching any
                // callback method.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    // Every method case starts by checking the interface token so that a parcel
                    // written for another interface is rejected before its arguments are read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads back the single string the proxy wrote; a null result sent by the
                    // proxy arrives as null.
                    this.onSuccess(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are evaluated left to right, so the int is read before the string,
                    // matching the proxy's writeInt then writeString.
                    this.onFail(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onHandlerProtocol:
                    data.enforceInterface(DESCRIPTOR);
                    // Only the int follows the token for this code, so it is read with nothing
                    // after it.
                    this.onHandlerProtocol(data.readInt());
                    // Exception header the proxy reads with readException; these methods return
                    // nothing, so the reply ends here.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ISearchQuickAPPCallback {
            /**
             * Shared by every proxy of this interface in the process; getDefaultImpl reads it and
             * setDefaultImpl stores it.
             */
            public static ISearchQuickAPPCallback defaultImpl;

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
                // Pooled parcels; the finally block recycles both whether the call returns, falls
                // back or throws.
                Parcel dataBefore = Parcel.obtain();
                Parcel replyBefore = Parcel.obtain();

                try {
                    dataBefore.writeInterfaceToken(DESCRIPTOR);
                    // The token must come first because enforceInterface on the receiving side
                    // checks it before the string is read.
                    dataBefore.writeString(result);
                    // Flags 0 block until the reply is filled. A false result means code 1 went
                    // unhandled remotely, and a stored fallback then gets onSuccess with the same
                    // result.
                    if (!this.remote.transact(1, dataBefore, replyBefore, 0)) {
                        if (ISearchQuickAPPCallback.Stub.getDefaultImpl() != null) {
                            ISearchQuickAPPCallback.Stub.getDefaultImpl().onSuccess(result);
                            return;
                        }
                    }

                    // Surfaces any exception the receiver wrote into the reply header; with no
                    // exception the method returns normally.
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
                    // errorCode then errorMsg, the same order in which the stub reads them.
                    dataBefore.writeInt(errorCode);
                    dataBefore.writeString(errorMsg);
                    // Code 2 maps to onFail; an unhandled result sends the same pair to the
                    // fallback.
                    if (!this.remote.transact(2, dataBefore, replyBefore, 0)) {
                        if (ISearchQuickAPPCallback.Stub.getDefaultImpl() != null) {
                            ISearchQuickAPPCallback.Stub.getDefaultImpl().onFail(errorCode, errorMsg);
                            return;
                        }
                    }

                    replyBefore.readException();
                } finally {
                    replyBefore.recycle();
                    dataBefore.recycle();
                }

            }

            @Override
            public void onHandlerProtocol(int errorCode) throws RemoteException {
                Parcel dataBefore = Parcel.obtain();
                Parcel replyBefore = Parcel.obtain();

                try {
                    dataBefore.writeInterfaceToken(DESCRIPTOR);
                    // The single int argument is the only payload after the token for code 3.
                    dataBefore.writeInt(errorCode);
                    // If code 3 goes unhandled and a fallback is set, it receives
                    // onHandlerProtocol with the same value and the reply is not read.
                    if (!this.remote.transact(3, dataBefore, replyBefore, 0)) {
                        if (ISearchQuickAPPCallback.Stub.getDefaultImpl() != null) {
                            ISearchQuickAPPCallback.Stub.getDefaultImpl().onHandlerProtocol(errorCode);
                            return;
                        }
                    }

                    // Reached when the transaction was handled or no fallback exists; any
                    // exception in the reply header is rethrown here.
                    replyBefore.readException();
                } finally {
                    replyBefore.recycle();
                    dataBefore.recycle();
                }

            }
        }
    }
}
