/*
 * Defines a Binder IPC contract through which a client registers and removes a result listener per
 * package name and switches a network optimizer on or off. Callers get an implementation from
 * Stub.asInterface. A Stub in the same process is returned directly; otherwise a Proxy writes each
 * call into a Parcel and sends it one-way. The service side subclasses Stub, whose onTransact
 * reads the arguments back in the same order and dispatches to the abstract methods. When a
 * transaction is not handled, Proxy falls back to a process-wide default implementation, which can
 * be set only once through setDefaultImpl.
 */
package com.huawei.hicaas.aidl.netopt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISwitchNetworkService extends IInterface {
    void addSwitchResultListener(String pkgName, ISwitchResultListener listener) throws RemoteException;

    void removeSwitchResultListener(String pkgName) throws RemoteException;

    void setNetOptimizerOn(int type, boolean on, boolean isHiCar) throws RemoteException;

    public static abstract class Stub extends Binder implements ISwitchNetworkService {
        /**
         * Every Proxy call writes this string as its interface token, and onTransact enforces it.
         * Both sides must use the same string, or enforceInterface rejects the call with a
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.huawei.hicaas.aidl.netopt.ISwitchNetworkService";
        /**
         * onTransact and Proxy use these numeric codes as literals, so changing a value here also
         * means changing both of those places.
         */
        static final int TRANSACTION_addSwitchResultListener = 2;
        static final int TRANSACTION_removeSwitchResultListener = 3;
        static final int TRANSACTION_setNetOptimizerOn = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local Stub with a matching descriptor is returned without
         * wrapping. Any other binder, including a remote one, is wrapped in a new Proxy.
         */
        public static ISwitchNetworkService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ISwitchNetworkService)) {
                return new Proxy(obj);
            }
            return (ISwitchNetworkService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each branch checks the interface token before reading, then reads the arguments in
            // exactly the order Proxy wrote them. For code 1 that is type, then on, then isHiCar;
            // booleans travel as ints, and any non-zero value reads as true. Nothing is written to
            // reply, because every call is one-way.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                setNetOptimizerOn(data.readInt(), data.readInt() != 0, data.readInt() != 0);
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                // readStrongBinder may return null, and asInterface then passes a null listener to
                // the implementation.
                addSwitchResultListener(data.readString(), ISwitchResultListener.Stub.asInterface(data.readStrongBinder()));
                return true;
            } else if (code != 3) {
                // INTERFACE_TRANSACTION answers descriptor queries. Any other unknown code goes to
                // Binder's default handling.
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                data.enforceInterface(DESCRIPTOR);
                removeSwitchResultListener(data.readString());
                return true;
            }
        }

        public static class Proxy implements ISwitchNetworkService {
            /**
             * Fallback target shared by every Proxy instance in the process. It stays null until
             * setDefaultImpl succeeds.
             */
            public static ISwitchNetworkService sDefaultImpl;
            private IBinder mRemote;

            @Override
            public void addSwitchResultListener(String pkgName, ISwitchResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hicaas.aidl.netopt.ISwitchNetworkService");
                    data.writeString(pkgName);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so the call returns without waiting and no
                    // reply parcel is used. The default implementation is called only when
                    // transact returns false.
                    if (!this.mRemote.transact(2, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().addSwitchResultListener(pkgName, listener);
                    }
                } finally {
                    data.recycle();
                }
            }

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.hicaas.aidl.netopt.ISwitchNetworkService";
            }

            @Override
            public void setNetOptimizerOn(int type, boolean on, boolean isHiCar) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hicaas.aidl.netopt.ISwitchNetworkService");
                    data.writeInt(type);
                    data.writeInt(on ? 1 : 0);
                    data.writeInt(isHiCar ? 1 : 0);
                    if (!this.mRemote.transact(1, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setNetOptimizerOn(type, on, isHiCar);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void removeSwitchResultListener(String pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hicaas.aidl.netopt.ISwitchNetworkService");
                    data.writeString(pkgName);
                    if (!this.mRemote.transact(3, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().removeSwitchResultListener(pkgName);
                    }
                } finally {
                    data.recycle();
                }
            }
        }

        public static ISwitchNetworkService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Allows one successful assignment. A null argument returns false and leaves the field
         * unset. Once a non-null value is set, any further call throws, even one passing null.
         */
        public static boolean setDefaultImpl(ISwitchNetworkService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }
    }

    /**
     * Every method does nothing and asBinder returns null, so this implementation is not tied to
     * any binder.
     */
    public static class Default implements ISwitchNetworkService {
        @Override
        public void addSwitchResultListener(String pkgName, ISwitchResultListener listener) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void removeSwitchResultListener(String pkgName) throws RemoteException {
        }

        @Override
        public void setNetOptimizerOn(int type, boolean on, boolean isHiCar) throws RemoteException {
        }
    }
}
