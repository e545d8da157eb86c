/*
 * Reports the result of a thumbnail-URL query across a Binder boundary: on success a string and an
 * int, on failure an int. Stub.asInterface returns either the same-process Stub itself or a Proxy
 * around a remote binder. The Proxy packs arguments into a Parcel under code 1 or 2 and sends them
 * one-way. The remote Stub.onTransact checks the token, reads the arguments in the order they were
 * written and calls the subclass's method. A once-set static default receives calls for which
 * transact returns false.
 */
package com.huawei.hicaas.mediaeffect.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetThumbNailURLCallback extends IInterface {
    void onThumbnailURLQueryFail(int reason) throws RemoteException;

    void onThumbnailURLQuerySuccess(String url, int type) throws RemoteException;

    abstract class Stub extends Binder implements IGetThumbNailURLCallback {
        private static final String DESCRIPTOR = "com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback";
        /**
         * Success uses code 1 and failure code 2; the Proxy literals and the onTransact branches
         * must stay in step with these values.
         */
        static final int TRANSACTION_onThumbnailURLQueryFail = 2;
        static final int TRANSACTION_onThumbnailURLQuerySuccess = 1;

        public static IGetThumbNailURLCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null value is kept; any later call throws, and null returns false
         * without storing anything.
         */
        public static boolean setDefaultImpl(IGetThumbNailURLCallback impl) {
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
            // Registers this object so that, in its own process, queryLocalInterface returns it
            // directly.
            attachInterface(this, "com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback");
        }

        /**
         * Null in gives null out; otherwise the caller gets the local Stub when one is registered,
         * or a new Proxy.
         */
        public static IGetThumbNailURLCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback");
            if (iInterface == null || !(iInterface instanceof IGetThumbNailURLCallback)) {
                return new Proxy(binder);
            }
            return (IGetThumbNailURLCallback) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each method writes token and arguments, then transacts one-way (flag 1) with a null
         * reply, so no result or return value comes back.
         */
        public static class Proxy implements IGetThumbNailURLCallback {
            /**
             * Shared by every Proxy of this interface, since it is static.
             */
            public static IGetThumbNailURLCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback";
            }

            @Override // com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback
            public void onThumbnailURLQuerySuccess(String localResPath, int temp) throws RemoteException {
                // The parcel is pooled and returned in the finally block, on both normal and
                // exceptional exit.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback");
                    data.writeString(localResPath);
                    // The string is written before the int; onTransact must read them in the same
                    // order or the values are misread.
                    data.writeInt(temp);
                    // Falls back to the default implementation only when transact returns false
                    // and a default exists.
                    if (this.mRemote.transact(1, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onThumbnailURLQuerySuccess(localResPath, temp);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback
            public void onThumbnailURLQueryFail(int temp) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback");
                    // The failure call carries just the int, so its parcel holds the token
                    // followed by one int.
                    data.writeInt(temp);
                    if (this.mRemote.transact(2, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onThumbnailURLQueryFail(temp);
                } finally {
                    data.recycle();
                }
            }
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                // Replies to the framework's descriptor query; the callbacks themselves never
                // write a reply.
                reply.writeString("com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback");
                return true;
            } else if (code == 1) {
                // Throws SecurityException if the parcel's token is not this descriptor, before
                // any argument is read.
                data.enforceInterface("com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback");
                // Left-to-right argument evaluation reads the string first, then the int,
                // mirroring the Proxy's writes.
                onThumbnailURLQuerySuccess(data.readString(), data.readInt());
                return true;
            } else if (code != 2) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface("com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback");
                onThumbnailURLQueryFail(data.readInt());
                return true;
            }
        }
    }

    /**
     * Ignores both results; asBinder returns null, so it cannot be sent to another process.
     */
    class Default implements IGetThumbNailURLCallback {
        @Override // com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback
        public void onThumbnailURLQueryFail(int reason) throws RemoteException {
        }

        @Override // com.huawei.hicaas.mediaeffect.api.IGetThumbNailURLCallback
        public void onThumbnailURLQuerySuccess(String thumbnailURL, int id) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
