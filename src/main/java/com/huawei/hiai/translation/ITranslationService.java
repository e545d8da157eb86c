/*
 * Defines a Binder interface with two string-keyed calls: getInterface, which returns an
 * ITranslationInterface, and releaseInterface. A caller wraps a service IBinder with
 * Stub.asInterface. That returns the local object when the binder lives in the same process, and a
 * Proxy otherwise. The Proxy writes the descriptor token and the string into a Parcel and
 * transacts code 1 or 2. On the service side, Stub.onTransact checks the token, reads the string
 * and calls the matching method of the subclass. A process-wide default implementation, set at
 * most once, handles the call when the remote transact reports the code as unhandled.
 */
package com.huawei.hiai.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITranslationService extends IInterface {
    ITranslationInterface getInterface(String str) throws RemoteException;

    void releaseInterface(String str) throws RemoteException;

    public static abstract class Stub extends Binder implements ITranslationService {
        /**
         * Interface token that the Proxy writes and enforceInterface checks on the receiving side;
         * both ends must use the same string or the call is refused.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.translation.ITranslationService";
        /**
         * Transaction codes; the Proxy and onTransact must agree on the number for each method.
         */
        static final int TRANSACTION_getInterface = 1;
        static final int TRANSACTION_releaseInterface = 2;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process returns it directly instead of a Proxy being built.
            attachInterface(this, "com.huawei.hiai.translation.ITranslationService");
        }

        public static ITranslationService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.huawei.hiai.translation.ITranslationService");
            if (queryLocalInterface != null && (queryLocalInterface instanceof ITranslationService)) {
                return (ITranslationService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * Only the first non-null implementation is accepted; a null argument or any later call
         * returns false and leaves the existing default in place.
         */
        public static boolean setDefaultImpl(ITranslationService iTranslationService) {
            if (Proxy.sDefaultImpl != null || iTranslationService == null) {
                return false;
            }
            Proxy.sDefaultImpl = iTranslationService;
            return true;
        }

        public static ITranslationService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 runs getInterface, code 2 runs releaseInterface, the descriptor query returns
            // the descriptor name, and any other code goes to Binder's default handling.
            if (code != TRANSACTION_getInterface) {
                if (code != TRANSACTION_releaseInterface) {
                    // 1598968902 is the interface descriptor transaction
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.huawei.hiai.translation.ITranslationService");
                    return true;
                }
                data.enforceInterface("com.huawei.hiai.translation.ITranslationService");
                releaseInterface(data.readString());
                reply.writeNoException();
                return true;
            }
            data.enforceInterface("com.huawei.hiai.translation.ITranslationService");
            IInterface translationInterface = getInterface(data.readString());
            reply.writeNoException();
            // A null result from getInterface is sent back as a null binder.
            reply.writeStrongBinder(translationInterface != null ? translationInterface.asBinder() : null);
            return true;
        }

        public static class Proxy implements ITranslationService {
            /**
             * Shared by every Proxy in the process and assigned only through setDefaultImpl.
             */
            public static ITranslationService sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ITranslationService.Stub.DESCRIPTOR;
            }

            @Override // com.huawei.hiai.translation.ITranslationService
            public ITranslationInterface getInterface(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ITranslationService.Stub.DESCRIPTOR);
                    data.writeString(str);
                    // transact returns false when the remote side did not handle the code; only
                    // then, and only if a default implementation is set, is the call redirected to
                    // it, otherwise the reply is read as usual.
                    if (!this.mRemote.transact(TRANSACTION_getInterface, data, reply, 0) && ITranslationService.Stub.getDefaultImpl() != null) {
                        return ITranslationService.Stub.getDefaultImpl().getInterface(str);
                    }
                    // Rethrows any exception the service wrote ahead of its result.
                    reply.readException();
                    return ITranslationInterface.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    // Both parcels are recycled on every path, including the early return through
                    // the default implementation.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hiai.translation.ITranslationService
            public void releaseInterface(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ITranslationService.Stub.DESCRIPTOR);
                    data.writeString(str);
                    if (!this.mRemote.transact(TRANSACTION_releaseInterface, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().releaseInterface(str);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: getInterface returns null, releaseInterface does nothing and asBinder
     * gives no binder.
     */
    public static class Default implements ITranslationService {
        @Override // com.huawei.hiai.translation.ITranslationService
        public ITranslationInterface getInterface(String str) throws RemoteException {
            return null;
        }

        @Override // com.huawei.hiai.translation.ITranslationService
        public void releaseInterface(String str) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
