/*
 * Defines a Binder IPC contract with a single one-way call, receivedData, that carries an optional
 * Bundle between processes. The caller gets an implementation from asInterface: either the local
 * Stub object when it lives in the same process, or a Proxy that writes the call into a Parcel and
 * sends it through the remote IBinder. On the receiving side, Stub.onTransact reads that Parcel
 * back in the same order and calls the concrete receivedData. A shared static default
 * implementation on Proxy serves as a fallback when a transaction cannot be delivered.
 */
package com.huawei.gameperceptio.video;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGPVideoInterface extends IInterface {
    abstract class Stub extends Binder implements IGPVideoInterface {
        private static final String DESCRIPTOR = "com.huawei.gameperceptio.video.IGPVideoInterface";
        static final int TRANSACTION_receivedData = 1;



        /**
         * A Stub registered under DESCRIPTOR in this process is returned directly; any other
         * binder is wrapped in a new Proxy.
         */
        public static IGPVideoInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface baseInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (baseInterface == null || !(baseInterface instanceof IGPVideoInterface)) {
                return new Proxy(iBinder);
            } else {
                return (IGPVideoInterface) baseInterface;
            }
        }

        public static class Proxy implements IGPVideoInterface {
            /**
             * Fallback implementation called when transact returns false; it is assigned once
             * through setDefaultImpl.
             */
            public static IGPVideoInterface sDefaultImpl;
            private IBinder mRemote;

            @Override public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void receivedData(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        // The 1/0 presence flag lets onTransact rebuild a null Bundle, so the
                        // write order here must match the read in onTransact.
                        data.writeInt(1);
                        bundle.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY, so the call does not wait for the receiver
                    // and no reply parcel is passed.
                    boolean canTransact = this.mRemote.transact(TRANSACTION_receivedData, data, null, 1);
                    if (!canTransact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().receivedData(bundle);
                    }
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact or
                    // writeToParcel throws.
                    data.recycle();
                }
            }
        }

        public static IGPVideoInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The default can be set only once: a later call throws, even with null, while a null
         * first call returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(IGPVideoInterface iGPVideoInterface) {
           if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iGPVideoInterface == null) {
                return false;
            } else {
               Proxy.sDefaultImpl = iGPVideoInterface;
                return true;
           }
            }


        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object for in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is TRANSACTION_receivedData; enforceInterface checks the token written by
            // writeInterfaceToken in Proxy.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                receivedData(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Answers the standard descriptor query with this interface's name.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

    }

     /**
      * No-op implementation with no binder, usable as a placeholder or as a default
      * implementation.
      */
     class Default implements IGPVideoInterface {
        @Override
        public void receivedData(Bundle bundle) throws RemoteException {

        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
    void receivedData(Bundle bundle) throws RemoteException;
}
