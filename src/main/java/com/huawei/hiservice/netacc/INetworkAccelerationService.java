/*
 * Declares a Binder interface with two one-way calls that take no arguments: start and stop
 * network acceleration. Stub is the receiving side: onTransact checks the interface token, then
 * maps transaction code 1 to startNetworkAcc and code 2 to stopNetworkAcc. Proxy is the sending
 * side and writes the same token and code. asInterface chooses between a local object and a Proxy.
 * A default implementation, installed once, takes the calls that the remote binder refuses;
 * Default does nothing.
 */
package com.huawei.hiservice.netacc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INetworkAccelerationService extends IInterface {
    void startNetworkAcc() throws RemoteException;

    void stopNetworkAcc() throws RemoteException;

    abstract class Stub extends Binder implements INetworkAccelerationService {
        /**
         * Shared by both sides: attachInterface registers it, Proxy writes it as the token,
         * enforceInterface checks it, and it answers an interface query.
         */
        private static final String DESCRIPTOR = "com.huawei.hiservice.netacc.INetworkAccelerationService";
        static final int TRANSACTION_startNetworkAcc = 1;
        static final int TRANSACTION_stopNetworkAcc = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INetworkAccelerationService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the attached local object is returned, so calls skip parceling;
            // otherwise a new Proxy wraps the binder.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && (localInterface instanceof INetworkAccelerationService)) {
                return (INetworkAccelerationService) localInterface;
            }
            return new Proxy(binder);
        }

        public static INetworkAccelerationService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(INetworkAccelerationService networkAccService) {
            // Once a default is set, any further call throws, even one passing null; passing null
            // before that returns false and changes nothing.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (networkAccService == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = networkAccService;
                return true;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    // Any other code goes to Binder's own handling.
                    if (code != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Rejects a parcel that carries another token before running the call; no reply is
                // written, since Proxy sends one-way.
                data.enforceInterface(DESCRIPTOR);
                stopNetworkAcc();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            startNetworkAcc();
            return true;
        }

        public static class Proxy implements INetworkAccelerationService {
            public static INetworkAccelerationService sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.hiservice.netacc.INetworkAccelerationService
            public void startNetworkAcc() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 1 is the one-way flag, so the call does not wait for the remote method
                    // and passes no reply parcel. If transact returns false, the call goes to the
                    // default implementation when one is set, and is otherwise dropped.
                    if (!this.mRemote.transact(1, data, null, 1)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().startNetworkAcc();
                            return;
                        }
                        return;
                    }
                } finally {
                    // Returns the parcel to the pool on every path, including the early returns
                    // and a thrown RemoteException.
                    data.recycle();
                }
            }

            @Override // com.huawei.hiservice.netacc.INetworkAccelerationService
            public void stopNetworkAcc() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(2, data, null, 1)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().stopNetworkAcc();
                            return;
                        }
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }

    class Default implements INetworkAccelerationService {
        @Override // com.huawei.hiservice.netacc.INetworkAccelerationService
        public void startNetworkAcc() throws RemoteException {
        }

        @Override // com.huawei.hiservice.netacc.INetworkAccelerationService
        public void stopNetworkAcc() throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            // No binder stands behind this implementation.
            return null;
        }
    }
}
