/*
 * Carries an integer progress value and a final result code with a list of ModelLoadResult entries
 * across a Binder connection. An implementation extends Stub, whose onTransact unpacks each
 * incoming parcel and calls onProgress or onResult. A caller in another process gets a Proxy from
 * asInterface, which packs the same arguments under the same descriptor and transaction codes.
 * Both sides must agree on the descriptor, the code numbers and the field order, or
 * enforceInterface rejects the call or the reads return the wrong values.
 */
package com.huawei.hiai.pdk.aimodel.oucmodel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ILoadModelCallback extends IInterface {
    void onProgress(int progress) throws RemoteException;

    void onResult(int result, List<ModelLoadResult> resultList) throws RemoteException;

    abstract class Stub extends Binder implements ILoadModelCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.aimodel.ILoadModelCallback";
        /**
         * Code 2 carries onProgress calls and code 1 carries onResult calls; Proxy sends the same
         * literal numbers, so the two sides must be changed together.
         */
        static final int TRANSACTION_ONPROGRESS = 2;
        static final int TRANSACTION_ONRESULT = 1;

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ILoadModelCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A same-process caller gets the Stub itself and skips parceling; any other binder is
            // wrapped in a Proxy that marshals every call.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ILoadModelCallback)) {
                return new Proxy(iBinder);
            }
            return (ILoadModelCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 goes to onResult, code 2 to onProgress, the interface query gets the descriptor,
         * and anything else falls to Binder. writeNoException lets the Proxy's readException
         * return normally.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    // 1598968902 is the interface transaction code ('_NTF')
                    if (code != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // enforceInterface checks the token that Proxy wrote first and throws if it does
                // not match DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                onProgress(data.readInt());
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // The int and the typed list are read in the same order Proxy.onResult writes them;
            // CREATOR rebuilds each entry.
            onResult(data.readInt(), data.createTypedArrayList(ModelLoadResult.CREATOR));
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements ILoadModelCallback {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onResult(int result, List<ModelLoadResult> resultList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(result);
                    data.writeTypedList(resultList);
                    // Flag 0 makes this a blocking call that waits for the reply; readException
                    // rethrows any exception the remote side reported.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onProgress(int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(progress);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
