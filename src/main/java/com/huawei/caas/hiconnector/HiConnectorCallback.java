/*
 * Carries named events with an optional Bundle across Binder, split the usual AIDL way: Stub
 * receives transactions and dispatches them to onEvent or onSyncEvent, Proxy turns those calls
 * into transactions on a remote IBinder, and Default does nothing. Code 1 is sent one-way and
 * returns at once, while code 2 waits for the reply and rethrows any exception recorded in it.
 * Both directions encode the Bundle as an int marker, 1 followed by the Bundle or 0 for null, so
 * Proxy's writes and Stub's reads must keep that order.
 */
package com.huawei.caas.hiconnector;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HiConnectorCallback extends IInterface {

    void onEvent(String eventName, Bundle bundle) throws RemoteException;

    void onSyncEvent(String eventName, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements HiConnectorCallback {
        private static final String DESCRIPTOR = "com.huawei.caas.hiconnector.HiConnectorCallback";

        static final int TRANSACTION_onEvent = 1;

        static final int TRANSACTION_onSyncEvent = 2;

        /**
         * Registering under the descriptor lets asInterface in the same process find this object
         * through queryLocalInterface and skip the Proxy.
         */
        public Stub() {
            attachInterface(this, "com.huawei.caas.hiconnector.HiConnectorCallback");
        }

        /**
         * Returns null for a null binder, the binder's own local object when it implements this
         * interface, and otherwise a new Proxy that sends each call across the binder.
         */
        public static HiConnectorCallback asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface("com.huawei.caas.hiconnector.HiConnectorCallback");
            if (iInterface != null && iInterface instanceof HiConnectorCallback)
                return (HiConnectorCallback)iInterface;
            return new Proxy(binder);
        }

        public static HiConnectorCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set once: a null impl returns false and changes nothing, a first
         * non-null impl is stored and returns true, and any call after one is stored throws
         * IllegalStateException.
         */
        public static boolean setDefaultImpl(HiConnectorCallback impl) {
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
         * Codes other than 1, 2 and INTERFACE_TRANSACTION go to Binder's default handling; because
         * of the nested checks, code 1 is handled last, after every other code is ruled out.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle bundle;
            if (code != 1) {
                if (code != 2) {
                    if (code != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.huawei.caas.hiconnector.HiConnectorCallback");
                    return true;
                }
                // enforceInterface checks the token written by writeInterfaceToken before any
                // payload is read.
                data.enforceInterface("com.huawei.caas.hiconnector.HiConnectorCallback");
                String str = data.readString();
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }
                onSyncEvent(str, bundle);
                // Only the synchronous path writes a reply header, since Proxy sends code 1
                // one-way with no reply parcel.
                reply.writeNoException();
                return true;
            }
            data.enforceInterface("com.huawei.caas.hiconnector.HiConnectorCallback");
            String eventName = data.readString();
            if (data.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(data);
            } else {
                bundle = null;
            }
            onEvent(eventName, bundle);
            return true;
        }

        public static class Proxy implements HiConnectorCallback {
            public static HiConnectorCallback sDefaultImpl;

            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.caas.hiconnector.HiConnectorCallback";
            }

            public void onEvent(String eventName, Bundle bundle) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.caas.hiconnector.HiConnectorCallback");
                    parcel.writeString(eventName);
                    if (bundle != null) {
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is passed and the call
                    // does not wait for the receiver.
                    boolean bool = this.mRemote.transact(1, parcel, null, 1);
                    // When transact returns false and a default implementation has been set, the
                    // event is delivered to it locally; with none set, the event is dropped
                    // without error.
                    if (!bool) {
                        HiConnectorCallback hiConnectorCallback = Stub.getDefaultImpl();
                        if (hiConnectorCallback != null) {
                            hiConnectorCallback.onEvent(eventName, bundle);
                            return;
                        }
                    }
                    return;
                } finally {
                    // Recycling in finally returns the pooled parcel even when transact throws.
                    parcel.recycle();
                }
            }

            public void onSyncEvent(String eventName, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.caas.hiconnector.HiConnectorCallback");
                    data.writeString(eventName);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean bool = this.mRemote.transact(2, data, reply, 0);
                    if (!bool) {
                        HiConnectorCallback hiConnectorCallback = Stub.getDefaultImpl();
                        if (hiConnectorCallback != null) {
                            hiConnectorCallback.onSyncEvent(eventName, bundle);
                            return;
                        }
                    }
                    // readException rethrows an exception the receiver recorded and returns
                    // normally after writeNoException.
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Every method is a no-op and asBinder returns null, so it can serve as a placeholder or as
     * the fallback given to setDefaultImpl.
     */
    class Default implements HiConnectorCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onEvent(String eventName, Bundle bundle) throws RemoteException {}

        public void onSyncEvent(String eventName, Bundle bundle) throws RemoteException {}
    }
}
