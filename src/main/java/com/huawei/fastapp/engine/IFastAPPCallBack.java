/*
 * Carries a single result callback, an int code plus an optional Bundle, across the Binder IPC
 * boundary. A caller wraps a received IBinder with Stub.asInterface, which returns the local
 * object when it lives in the same process and a Proxy otherwise. Proxy.onResult flattens the
 * arguments into a Parcel and sends transaction 1. The receiving Stub.onTransact reads them back
 * in the same order and calls its own onResult. The Bundle travels both ways: the receiver writes
 * it into the reply and the proxy reloads it into the caller's Bundle, while a once-only
 * process-wide fallback takes calls the remote binder reports as unhandled.
 */
package com.huawei.fastapp.engine;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFastAPPCallBack extends IInterface {
    /**
     * onResult.
     *
     * @param resultCode result.
     * @param data data.
     * @throws RemoteException RemoteException.
     */
    void onResult(int resultCode, Bundle data) throws RemoteException;

    /**
     * No-op implementation with no backing binder, since asBinder returns null.
     */
    class Default implements IFastAPPCallBack {
        @Override
        public void onResult(int resultCode, Bundle data) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IFastAPPCallBack {
        private static final String DESCRIPTOR = "com.huawei.fastapp.engine.IFastAPPCallBack";

        /**
         * Shared code that the proxy passes to transact and onTransact switches on; both sides
         * must use the same number or the call falls to the default branch.
         */
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface on it returns
            // the object itself within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IFastAPPCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // Non-null only when obj is a local Stub registered under this descriptor, so
                // same-process callers skip parceling entirely; a binder from another process gets
                // wrapped in a Proxy.
                IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
                return iIn != null && iIn instanceof IFastAPPCallBack ? (IFastAPPCallBack) iIn : new Proxy(obj);
            }
        }

        /**
         * getDefaultImpl.
         *
         * @return the default implementation, or null.
         */
        public static IFastAPPCallBack getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * setDefaultImpl.
         *
         * @param impl IFastAPPCallBack.
         * @return whether the implementation was set.
         */
        public static boolean setDefaultImpl(IFastAPPCallBack impl) {
            // Once a fallback is stored, every later call throws, even one passing null; before
            // that, null returns false and stores nothing.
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    // Rejects a parcel whose interface token differs from the descriptor, before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    Bundle bundle = null;
                    // Presence flag written by the proxy: 0 means a null Bundle, and any other
                    // value means the Bundle's contents follow.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    this.onResult(resultCode, bundle);
                    // The proxy's readException consumes this header first, so it must precede the
                    // Bundle in the reply.
                    reply.writeNoException();
                    if (bundle != null) {
                        reply.writeInt(1);
                        // Writes the Bundle back after the call so that changes made inside
                        // onResult reach the caller; flag 1 is the return-value write flag.
                        bundle.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IFastAPPCallBack {
            /**
             * Shared by every proxy of this interface in the process and set only through
             * setDefaultImpl.
             */
            public static IFastAPPCallBack defaultImpl;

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
            public void onResult(int resultCode, Bundle data) throws RemoteException {
                // Both parcels come from the platform pool and go back in the finally block, even
                // when transact or readException throws.
                Parcel dataBefore = Parcel.obtain();
                Parcel replyBefore = Parcel.obtain();
                try {
                    dataBefore.writeInterfaceToken(DESCRIPTOR);
                    dataBefore.writeInt(resultCode);
                    if (data != null) {
                        dataBefore.writeInt(1);
                        data.writeToParcel(dataBefore, 0);
                    } else {
                        dataBefore.writeInt(0);
                    }
                    // Flags 0 make the call synchronous, so it blocks until the receiver fills the
                    // reply. A false result means the remote binder did not handle code 1; the
                    // fallback then gets the call locally if one is set, and otherwise the reply
                    // is read as usual.
                    if (!this.remote.transact(1, dataBefore, replyBefore, 0)) {
                        if (IFastAPPCallBack.Stub.getDefaultImpl() != null) {
                            IFastAPPCallBack.Stub.getDefaultImpl().onResult(resultCode, data);
                            return;
                        }
                    }
                    replyBefore.readException();
                    // Mirrors the stub's reply layout: after the exception header comes a flag,
                    // then the Bundle, which is read into the caller's object. For example,
                    // sending (0, bundle) gets back 1 and the Bundle, which refreshes data in
                    // place.
                    if (replyBefore.readInt() != 0) {
                        data.readFromParcel(replyBefore);
                    }
                } finally {
                    replyBefore.recycle();
                    dataBefore.recycle();
                }
            }
        }
    }
}
