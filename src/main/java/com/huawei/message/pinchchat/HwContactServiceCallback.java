/*
 * Binder interface carrying one argument-free notification, onContractChange, between processes. A
 * receiver extends Stub, whose onTransact checks the interface token and sends transaction code 1
 * to onContractChange. A sender wraps the remote IBinder with Stub.asInterface and calls through
 * Proxy, which writes the same token, sends code 1 and rethrows any exception reported in the
 * reply. Default does nothing and has no binder.
 */
package com.huawei.message.pinchchat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HwContactServiceCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.message.pinchchat.HwContactServiceCallback";

    void onContractChange() throws RemoteException;

    public abstract static class Stub extends  Binder implements HwContactServiceCallback{

        static final int TRANSACTION_onContractChange = 1;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in the same
            // process hand back this object itself instead of a Proxy.
            this.attachInterface(this, "com.huawei.message.pinchchat.HwContactServiceCallback");
        }
        public static HwContactServiceCallback asInterface(IBinder v) {
            if (v == null) {
                return null;
            }
            IInterface iin = v.queryLocalInterface("com.huawei.message.pinchchat.HwContactServiceCallback");
            // A same-process object is returned as is, so calls skip parceling; any other binder
            // is wrapped in a Proxy that marshals each call.
            return iin != null && iin instanceof HwContactServiceCallback ? (HwContactServiceCallback)iin : new HwContactServiceCallback.Stub.Proxy(v);
        }

        public IBinder asBinder() {
            return this;
        }
        public  boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call codes from 1 to 16777215 carry an interface token, so system codes such as
            // INTERFACE_TRANSACTION are answered without the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.huawei.message.pinchchat.HwContactServiceCallback");
            }

            switch(code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.huawei.message.pinchchat.HwContactServiceCallback");
                    return true;
                case 1:
                    this.onContractChange();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
        public static class Proxy implements HwContactServiceCallback {
            private IBinder mRemote;
            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
            public String getInterfaceDescriptor() {
                return "com.huawei.message.pinchchat.HwContactServiceCallback";
            }
            @Override
            public void onContractChange() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.message.pinchchat.HwContactServiceCallback");
                    // Flags 0 makes the call synchronous, so readException can rethrow what the
                    // receiver reported; finally returns both parcels to the pool even when the
                    // call throws.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
    public class Default implements HwContactServiceCallback{

        public IBinder asBinder() {
            return null;
        }

        public void onContractChange() throws RemoteException {
        }
    }
}
