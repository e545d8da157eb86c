/*
 * Defines the Binder interface of a connector service with five calls: reading a version number,
 * setting a startup mode, registering a HiConnectorCallback, and sending events either one-way or
 * synchronously. Stub decodes incoming transactions and calls the abstract methods, Proxy encodes
 * calls on a remote IBinder, and Default returns 0 or does nothing. setStartupMode,
 * registerCallback and sendEvent are sent one-way, while getLcsVersion and sendSyncEvent block for
 * a reply. Transaction codes and the field order of each parcel are shared by Proxy and Stub and
 * must change in both together; the codes do not follow declaration order, setStartupMode being 2
 * and registerCallback 3.
 */
package com.huawei.caas.hiconnector;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HiConnectorService extends IInterface {

    int getLcsVersion() throws RemoteException;

    abstract class Stub extends Binder implements HiConnectorService {
        private static final String DESCRIPTOR = "com.huawei.caas.hiconnector.HiConnectorService";

        /**
         * Codes 1 through 5 each select one branch in onTransact and one transact call in Proxy.
         */
        static final int TRANSACTION_getLcsVersion = 1;

        static final int TRANSACTION_registerCallback = 3;

        static final int TRANSACTION_sendEvent = 4;

        static final int TRANSACTION_sendSyncEvent = 5;

        static final int TRANSACTION_setStartupMode = 2;

        public Stub() {
            attachInterface(this, "com.huawei.caas.hiconnector.HiConnectorService");
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process
         * and implements the interface, and otherwise a Proxy around it.
         */
        public static HiConnectorService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface("com.huawei.caas.hiconnector.HiConnectorService");
            if (iInterface != null && iInterface instanceof HiConnectorService)
                return (HiConnectorService)iInterface;
            return new Proxy(binder);
        }

        public static HiConnectorService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Same once-only rule as HiConnectorCallback.Stub: null returns false, the first non-null
         * impl is kept, and any call after that throws.
         */
        public static boolean setDefaultImpl(HiConnectorService impl) {
            if (Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    Proxy.sDefaultImpl = impl;
                    return true;
                }
                return false;
            }
            throw new IllegalStateException("setDefaultImpl() called twice");
        }

        public IBinder asBinder() {
            return (IBinder)this;
        }

        /**
         * Dispatch works through nested checks from code 1 outward; an unknown code falls to
         * Binder.onTransact, and INTERFACE_TRANSACTION answers with the descriptor string.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle bundle;
            if (code != 1) {
                int result;
                if (code != 2) {
                    Bundle bundle1;
                    if (code != 3) {
                        if (code != 4) {
                            if (code != 5) {
                                if (code != IBinder.INTERFACE_TRANSACTION) {
                                    return super.onTransact(code, data, reply, flags);
                                }
                                reply.writeString("com.huawei.caas.hiconnector.HiConnectorService");
                                return true;
                            }
                            data.enforceInterface("com.huawei.caas.hiconnector.HiConnectorService");
                            String str = data.readString();
                            if (data.readInt() != 0) {
                                bundle1 = Bundle.CREATOR.createFromParcel(data);
                            } else {
                                bundle1 = null;
                            }
                            // The receiver may change bundle1 inside sendSyncEvent, so it is
                            // written back after the int result.
                            result = sendSyncEvent(str, bundle1);
                            reply.writeNoException();
                            reply.writeInt(result);
                            if (bundle1 != null) {
                                reply.writeInt(1);
                                // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the
                                // Bundle as a return value.
                                bundle1.writeToParcel(reply, 1);
                                return true;
                            }
                            // A 0 marker tells the proxy there is no Bundle to copy back.
                            reply.writeInt(0);
                            return true;
                        }
                        data.enforceInterface("com.huawei.caas.hiconnector.HiConnectorService");
                        String eventName = data.readString();
                        if (data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            bundle = null;
                        }
                        sendEvent(eventName, bundle);
                        return true;
                    }
                    data.enforceInterface("com.huawei.caas.hiconnector.HiConnectorService");
                    // The strong binder goes through HiConnectorCallback.Stub.asInterface, so a
                    // null binder yields a null callback and a callback from the same process
                    // arrives as its own object rather than a Proxy.
                    registerCallback(HiConnectorCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                }
                data.enforceInterface("com.huawei.caas.hiconnector.HiConnectorService");
                // Java evaluates arguments left to right, so the first int read becomes mode and
                // the second becomes type, matching the order in which Proxy.setStartupMode writes
                // them.
                setStartupMode(data.readInt(), data.readInt());
                return true;
            }
            data.enforceInterface("com.huawei.caas.hiconnector.HiConnectorService");
            // The reply holds a no-exception header followed by the version int, the layout
            // Proxy.getLcsVersion reads back.
            int lcsVersion = getLcsVersion();
            reply.writeNoException();
            reply.writeInt(lcsVersion);
            return true;
        }

        public static class Proxy implements HiConnectorService {
            public static HiConnectorService sDefaultImpl;

            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.caas.hiconnector.HiConnectorService";
            }

            public int getLcsVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.caas.hiconnector.HiConnectorService");
                    // Flag 0 makes the call wait for the reply.
                    boolean bool = this.mRemote.transact(1, data, reply, 0);
                    // If transact returns false and a default implementation is set, its version
                    // is returned; with none set, reading continues from the reply parcel.
                    if (!bool) {
                        HiConnectorService hiConnectorService = Stub.getDefaultImpl();
                        if (hiConnectorService != null)
                            return hiConnectorService.getLcsVersion();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerCallback(HiConnectorCallback callback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    IBinder iBinder;
                    parcel.writeInterfaceToken("com.huawei.caas.hiconnector.HiConnectorService");
                    // A null callback is sent as a null binder, which the Stub turns back into
                    // null.
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    parcel.writeStrongBinder(iBinder);
                    // Flag 1 is IBinder.FLAG_ONEWAY: the call returns without waiting, and no
                    // reply parcel is used.
                    boolean bool = this.mRemote.transact(3, parcel, null, 1);
                    if (!bool) {
                        HiConnectorService hiConnectorService = Stub.getDefaultImpl();
                        if (hiConnectorService != null) {
                            hiConnectorService.registerCallback(callback);
                            return;
                        }
                    }
                    return;
                } finally {
                    parcel.recycle();
                }
            }

            public void sendEvent(String eventName, Bundle bundle) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.caas.hiconnector.HiConnectorService");
                    parcel.writeString(eventName);
                    if (bundle != null) {
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // Sent one-way like registerCallback, so an exception thrown by the receiver's
                    // sendEvent is not reported back to this caller.
                    boolean bool = this.mRemote.transact(4, parcel, null, 1);
                    if (!bool) {
                        HiConnectorService hiConnectorService = Stub.getDefaultImpl();
                        if (hiConnectorService != null) {
                            hiConnectorService.sendEvent(eventName, bundle);
                            return;
                        }
                    }
                    return;
                } finally {
                    parcel.recycle();
                }
            }

            public int sendSyncEvent(String eventName, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.caas.hiconnector.HiConnectorService");
                    data.writeString(eventName);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Synchronous, so the calling thread blocks until the service has run
                    // sendSyncEvent and written its result.
                    boolean bool = this.mRemote.transact(5, data, reply, 0);
                    if (!bool) {
                        HiConnectorService hiConnectorService = Stub.getDefaultImpl();
                        if (hiConnectorService != null)
                            return hiConnectorService.sendSyncEvent(eventName, bundle);
                    }
                    reply.readException();
                    int result = reply.readInt();
                    // A nonzero marker means the service sent the Bundle back; readFromParcel
                    // overwrites the caller's bundle with those contents, so the caller sees any
                    // changes the service made.
                    if (reply.readInt() != 0)
                        bundle.readFromParcel(reply);
                    return result;
                } finally {
                    // Both parcels are recycled in finally, whether or not the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Packs mode then type, in the order Stub reads them, into a one-way transaction with
             * code 2.
             */
            public void setStartupMode(int mode, int type) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.caas.hiconnector.HiConnectorService");
                    parcel.writeInt(mode);
                    parcel.writeInt(type);
                    boolean bool = this.mRemote.transact(2, parcel, null, 1);
                    if (!bool) {
                        HiConnectorService hiConnectorService = Stub.getDefaultImpl();
                        if (hiConnectorService != null) {
                            hiConnectorService.setStartupMode(mode, type);
                            return;
                        }
                    }
                    return;
                } finally {
                    parcel.recycle();
                }
            }
        }
    }

    void registerCallback(HiConnectorCallback callback) throws RemoteException;

    void sendEvent(String eventName, Bundle bundle) throws RemoteException;

    int sendSyncEvent(String eventName, Bundle bundle) throws RemoteException;

    void setStartupMode(int mode, int type) throws RemoteException;

    /**
     * Both int methods return 0, the other methods do nothing, and asBinder returns null.
     */
    class Default implements HiConnectorService {
        public IBinder asBinder() {
            return null;
        }

        public int getLcsVersion() throws RemoteException {
            return 0;
        }

        public void registerCallback(HiConnectorCallback callback) throws RemoteException {}

        public void sendEvent(String eventName, Bundle bundle) throws RemoteException {}

        public int sendSyncEvent(String eventName, Bundle bundle) throws RemoteException {
            return 0;
        }

        public void setStartupMode(int mode, int type) throws RemoteException {}
    }
}
