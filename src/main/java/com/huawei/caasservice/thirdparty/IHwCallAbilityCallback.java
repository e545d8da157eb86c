/*
 * Binder IPC contract for reporting call-ability results back to a client: Stub runs on the
 * receiving side and turns incoming transactions 1, 2 and 3 into caasAbilityCallback,
 * callAbilityResult and makeCallResult, while Proxy on the sending side packs the same arguments
 * into a Parcel and sends them one-way. asInterface picks between the two, and hands back the
 * local object when the binder lives in the same process. A process-wide default implementation,
 * set once through setDefaultImpl, receives a call locally when the one-way transact returns
 * false. Default is an implementation whose methods all do nothing.
 */
package com.huawei.caasservice.thirdparty;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHwCallAbilityCallback extends IInterface {
    void callAbilityResult(String str, int i) throws RemoteException;

    void caasAbilityCallback(int i) throws RemoteException;

    void makeCallResult(String str, int i) throws RemoteException;

    public static abstract class Stub extends Binder implements IHwCallAbilityCallback {
        private static final String DESCRIPTOR = "com.huawei.caasservice.thirdparty.IHwCallAbilityCallback";
        /**
         * Proxy writes the literals 1 to 3 and onTransact tests the same literals, so these
         * constants, the Proxy methods and onTransact must change together.
         */
        static final int TRANSACTION_caasAbilityCallback = 1;
        static final int TRANSACTION_callAbilityResult = 2;
        static final int TRANSACTION_makeCallResult = 3;

        public static class Proxy implements IHwCallAbilityCallback {
            /**
             * Shared by every proxy of this interface; written only by Stub.setDefaultImpl and
             * read through Stub.getDefaultImpl.
             */
            public static IHwCallAbilityCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.caasservice.thirdparty.IHwCallAbilityCallback";
            }

            public void caasAbilityCallback(int resultCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // onTransact checks this token with enforceInterface, so both ends must use
                    // the same descriptor string.
                    _data.writeInterfaceToken("com.huawei.caasservice.thirdparty.IHwCallAbilityCallback");
                    _data.writeInt(resultCode);
                    // Flag 1 is IBinder.FLAG_ONEWAY and no reply Parcel is passed, so the caller
                    // does not wait and nothing comes back; the call is repeated locally only when
                    // transact returns false and a default implementation exists.
                    if (this.mRemote.transact(1, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().caasAbilityCallback(resultCode);
                    }
                } finally {
                    // Recycling in finally returns the pooled Parcel even when transact throws.
                    _data.recycle();
                }
            }

            public void callAbilityResult(String callId, int resultCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.caasservice.thirdparty.IHwCallAbilityCallback");
                    // Fields go string first, then int; onTransact reads them in that order, so
                    // changing either side alone corrupts the values.
                    _data.writeString(callId);
                    _data.writeInt(resultCode);
                    if (this.mRemote.transact(2, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().callAbilityResult(callId, resultCode);
                    }
                } finally {
                    _data.recycle();
                }
            }

            public void makeCallResult(String callId, int resultCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.caasservice.thirdparty.IHwCallAbilityCallback");
                    _data.writeString(callId);
                    _data.writeInt(resultCode);
                    if (this.mRemote.transact(3, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().makeCallResult(callId, resultCode);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface in asInterface
            // finds it when caller and callee share a process.
            attachInterface(this, "com.huawei.caasservice.thirdparty.IHwCallAbilityCallback");
        }

        /**
         * Returns null for a null binder, this same-process Stub when queryLocalInterface finds
         * one, and otherwise a new Proxy wrapping the remote binder.
         */
        public static IHwCallAbilityCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.huawei.caasservice.thirdparty.IHwCallAbilityCallback");
            if (iin == null || !(iin instanceof IHwCallAbilityCallback)) {
                return new Proxy(obj);
            }
            return (IHwCallAbilityCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 maps to caasAbilityCallback, 2 to callAbilityResult and 3 to makeCallResult;
            // INTERFACE_TRANSACTION answers with the descriptor, and any other code goes to
            // Binder's own handling.
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != IBinder.INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString("com.huawei.caasservice.thirdparty.IHwCallAbilityCallback");
                        return true;
                    }
                    // enforceInterface throws SecurityException when the sender wrote a different
                    // token, so the method is not called for foreign data.
                    data.enforceInterface("com.huawei.caasservice.thirdparty.IHwCallAbilityCallback");
                    makeCallResult(data.readString(), data.readInt());
                    return true;
                }
                data.enforceInterface("com.huawei.caasservice.thirdparty.IHwCallAbilityCallback");
                callAbilityResult(data.readString(), data.readInt());
                return true;
            }
            data.enforceInterface("com.huawei.caasservice.thirdparty.IHwCallAbilityCallback");
            caasAbilityCallback(data.readInt());
            return true;
        }

        public static boolean setDefaultImpl(IHwCallAbilityCallback impl) {
            // The existing-value check comes first, so a second call throws even when its argument
            // is null; with nothing set yet, null is refused with false and the slot stays empty.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IHwCallAbilityCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Its asBinder returns null, so it carries no binder and fits as the local object passed to
     * setDefaultImpl.
     */
    public static class Default implements IHwCallAbilityCallback {
        @Override // com.huawei.caasservice.thirdparty.IHwCallAbilityCallback
        public void caasAbilityCallback(int resultCode) throws RemoteException {
        }

        @Override // com.huawei.caasservice.thirdparty.IHwCallAbilityCallback
        public void callAbilityResult(String callId, int resultCode) throws RemoteException {
        }

        @Override // com.huawei.caasservice.thirdparty.IHwCallAbilityCallback
        public void makeCallResult(String callId, int resultCode) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
