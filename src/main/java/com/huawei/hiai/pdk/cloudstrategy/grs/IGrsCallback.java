/*
 * Defines a one-method binder callback that carries an integer result code and a string between
 * processes. Stub is the receiving side: onTransact unpacks an incoming parcel and calls the
 * subclass's onGrsResult. Proxy is the sending side: it packs the same two values into a parcel
 * and transacts through the remote binder. Both sides must agree on the descriptor token and on
 * the order int-then-string. asInterface picks the direct object when it lives in the same
 * process, and otherwise wraps the binder in a Proxy.
 */
package com.huawei.hiai.pdk.cloudstrategy.grs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGrsCallback extends IInterface {
    void onGrsResult(int resultCode, String str) throws RemoteException;

    public static abstract class Stub extends Binder implements IGrsCallback {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
         * so both sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.cloudstrategy.grs.IGrsCallback";
        /**
         * Code 1 is what Proxy passes to transact and what onTransact matches in case 1.
         */
        static final int TRANSACTION_onGrsResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGrsCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null local interface means the stub is in this process, so calls skip parcel
            // marshalling entirely; a null binder yields null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IGrsCallback)) {
                return new Proxy(obj);
            }
            return (IGrsCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Fields are read in the exact order Proxy writes them: the token, then the
                    // int, then the string.
                    data.enforceInterface(DESCRIPTOR);
                    onGrsResult(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                // Answers the standard descriptor query so a caller can identify which interface
                // this binder implements.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IGrsCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onGrsResult(int resultCode, String content) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(resultCode);
                    data.writeString(content);
                    // Flags 0 makes this a synchronous call that blocks until the remote side has
                    // filled the reply.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows here any exception the remote side recorded in the reply.
                    reply.readException();
                } finally {
                    // Runs even when transact throws, so both obtained parcels are always returned
                    // to the pool.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
