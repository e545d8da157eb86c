/*
 * Defines a Binder IPC interface with three calls, keepConnect, callBack and getValue, in the
 * usual AIDL shape. Stub is the receiving side: its onTransact checks the interface token and
 * decodes the arguments for each transaction code. Proxy is the sending side: it writes the token
 * and the arguments into a Parcel, transacts, and reads the reply. asInterface chooses between the
 * local object and a Proxy, and a static defaultImpl slot kept on Proxy may be set once.
 */
package com.huawei.hicarsdk.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CarOperateMgr extends IInterface {
    boolean keepConnect() throws RemoteException;

    void callBack(String str, Bundle bundle) throws RemoteException;

    void getValue(String str, IHiCarThirdAppCallback iHiCarThirdAppCallback) throws RemoteException;

    public static abstract class Stub extends Binder implements CarOperateMgr {
        private static final String DESCRIPTOR = "com.huawei.hicarsdk.ICarOperateMgr";
        /**
         * Transaction codes must match between Proxy and onTransact; changing one side alone
         * routes calls to the wrong method.
         */
        public static final int TRANSACTION_callBack = 2;
        public static final int TRANSACTION_getValue = 3;
        public static final int TRANSACTION_keepConnect = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it when the
            // caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object, cast directly, when it is found in
         * the same process. Otherwise it returns a new Proxy wrapping the binder.
         */
        public static CarOperateMgr asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof CarOperateMgr)) {
                return new Proxy(binder);
            }
            return (CarOperateMgr) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard interface query with the descriptor, without checking a token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_keepConnect) {
                data.enforceInterface(DESCRIPTOR);
                boolean keepConnect = keepConnect();
                reply.writeNoException();
                reply.writeInt(keepConnect ? 1 : 0);
                return true;
            } else if (code == TRANSACTION_callBack) {
                data.enforceInterface(DESCRIPTOR);
                // A leading int flags the Bundle: 0 means null and anything else means a Bundle
                // follows, matching the 1 or 0 written by Proxy.callBack.
                callBack(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            } else if (code != TRANSACTION_getValue) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface(DESCRIPTOR);
                String readString = data.readString();
                IBinder readStrongBinder = data.readStrongBinder();
                // A null binder gives a null callback; any other binder is wrapped through
                // IHiCarThirdAppCallback.Stub.asInterface.
                getValue(readString, readStrongBinder != null ? IHiCarThirdAppCallback.Stub.asInterface(readStrongBinder) : null);
                reply.writeNoException();
                return true;
            }
        }

        public static CarOperateMgr getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Throws if a default is already set, even when the argument is null. With none set, a
         * null argument returns false and anything else is stored and returns true.
         */
        public static boolean setDefaultImpl(CarOperateMgr carOperateMgr) {
            if (Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (carOperateMgr == null) {
                return false;
            } else {
                Proxy.defaultImpl = carOperateMgr;
                return true;
            }
        }

        public static class Proxy implements CarOperateMgr {
            public static CarOperateMgr defaultImpl;
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean keepConnect() throws RemoteException {
                // Both parcels are recycled in finally, so they go back to the pool even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make this a two-way call that blocks until the receiving side has
                    // written the reply.
                    this.remote.transact(TRANSACTION_keepConnect, data, reply, 0);
                    // Rethrows an exception reported by the receiving side before any result is
                    // read.
                    reply.readException();
                    // Decodes the 1 or 0 written by onTransact; any nonzero value counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void callBack(String str, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(str);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_callBack, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getValue(String str, IHiCarThirdAppCallback iHiCarThirdAppCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(str);
                    // A null callback is sent as a null binder, which onTransact turns back into
                    // null.
                    data.writeStrongBinder(iHiCarThirdAppCallback != null ? iHiCarThirdAppCallback.asBinder() : null);
                    this.remote.transact(TRANSACTION_getValue, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
