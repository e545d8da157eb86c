/*
 * Carries download-status events for an origin resource across a Binder boundary as three one-way
 * calls: progress, success and failure. A sender gets the interface from Stub.asInterface. That
 * returns the receiver object itself when it lives in the same process, and otherwise a Proxy that
 * packs each call's arguments into a Parcel under a numeric code. On the receiving side,
 * Stub.onTransact checks the interface token, reads the arguments back in the same order and calls
 * the subclass's implementation. A process-wide fallback, set once through setDefaultImpl, gets
 * any call for which transact returns false.
 */
package com.huawei.hicaas.mediaeffect.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownLoadOriginResCallback extends IInterface {
    void onOriginResDownloadFail(String path, int reason) throws RemoteException;

    void onOriginResDownloadSuccess(String temp) throws RemoteException;

    void onProgressChanged(String path, int state) throws RemoteException;

    /**
     * Receiving side: a subclass implements the three callbacks, and this class turns each
     * incoming transaction into a call on one of them.
     */
    abstract class Stub extends Binder implements IDownLoadOriginResCallback {
        private static final String DESCRIPTOR = "com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback";
        /**
         * These codes must match the literals the Proxy passes to transact and the branches in
         * onTransact; changing one side alone sends events to the wrong callback.
         */
        static final int TRANSACTION_onOriginResDownloadFail = 3;
        static final int TRANSACTION_onOriginResDownloadSuccess = 2;
        static final int TRANSACTION_onProgressChanged = 1;

        public static IDownLoadOriginResCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Succeeds at most once per process: after a non-null value is stored, any further call
         * throws, even with null. A null argument returns false and leaves the slot empty, so a
         * later non-null call still takes effect.
         */
        public static boolean setDefaultImpl(IDownLoadOriginResCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface on it returns the
            // object itself and asInterface can skip parceling for same-process callers.
            attachInterface(this, "com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback");
        }

        /**
         * Returns null for a null binder; callers must check before use.
         */
        public static IDownLoadOriginResCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback");
            // A local object registered under the descriptor that does not implement this
            // interface is wrapped in a Proxy, like a remote one.
            if (iInterface == null || !(iInterface instanceof IDownLoadOriginResCallback)) {
                return new Proxy(binder);
            }
            return (IDownLoadOriginResCallback) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Sending side: each method writes the token, then its arguments, then transacts with flag
         * 1 (IBinder.FLAG_ONEWAY) and a null reply, so the caller does not wait for the receiver
         * to run the callback.
         */
        public static class Proxy implements IDownLoadOriginResCallback {
            /**
             * Static, so one fallback is shared by every Proxy of this interface, not one per
             * instance.
             */
            public static IDownLoadOriginResCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback";
            }

            public void onProgressChanged(String localResPath, int temp) throws RemoteException {
                // The parcel comes from a pool; the finally block returns it even when transact
                // throws RemoteException.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback");
                    data.writeString(localResPath);
                    data.writeInt(temp);
                    // The fallback runs only when transact returns false and a default has been
                    // set; a true result ends the call with nothing run locally.
                    if (this.mRemote.transact(1, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onProgressChanged(localResPath, temp);
                } finally {
                    data.recycle();
                }
            }

            public void onOriginResDownloadSuccess(String localResPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback");
                    data.writeString(localResPath);
                    if (this.mRemote.transact(2, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onOriginResDownloadSuccess(localResPath);
                } finally {
                    data.recycle();
                }
            }

            public void onOriginResDownloadFail(String localResPath, int temp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback");
                    data.writeString(localResPath);
                    data.writeInt(temp);
                    if (this.mRemote.transact(3, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onOriginResDownloadFail(localResPath, temp);
                } finally {
                    data.recycle();
                }
            }
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query; this is the only branch that writes to
            // reply, since every callback is one-way.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback");
                return true;
            } else if (code == 1) {
                // Throws SecurityException if the token at the head of the parcel is not this
                // descriptor, so data meant for another interface is never read as these
                // arguments.
                data.enforceInterface("com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback");
                // Java evaluates arguments left to right, so the string is read before the int,
                // matching the order the Proxy wrote them.
                onProgressChanged(data.readString(), data.readInt());
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback");
                onOriginResDownloadSuccess(data.readString());
                return true;
            } else if (code != 3) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface("com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback");
                onOriginResDownloadFail(data.readString(), data.readInt());
                return true;
            }
        }
    }

    /**
     * Implementation that ignores every event; asBinder returns null, so it has no Binder to hand
     * to another process.
     */
    class Default implements IDownLoadOriginResCallback {
        @Override // com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback
        public void onOriginResDownloadFail(String localResPath, int reason) throws RemoteException {
        }

        @Override // com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback
        public void onOriginResDownloadSuccess(String localResPath) throws RemoteException {
        }

        @Override // com.huawei.hicaas.mediaeffect.api.IDownLoadOriginResCallback
        public void onProgressChanged(String localResPath, int percent) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
