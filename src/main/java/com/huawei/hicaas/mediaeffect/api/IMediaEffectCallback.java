/*
 * Delivers media-effect status events across a Binder boundary as five one-way calls: an error
 * message, three on/off mode flags and a thermal level. The Proxy encodes each boolean as 1 or 0
 * and each call's arguments into a Parcel under codes 1 to 5. The receiving Stub.onTransact
 * switches on the code, checks the interface token, turns any nonzero int back into true and calls
 * the subclass's method. When transact returns false, the Proxy hands the call to a process-wide
 * default implementation, if setDefaultImpl stored one.
 */
package com.huawei.hicaas.mediaeffect.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMediaEffectCallback extends IInterface {
    void lowLightEnhanceWorking(boolean enhancing) throws RemoteException;

    void lowLightModeChanged(boolean lowLight) throws RemoteException;

    void onError(String errorMessage) throws RemoteException;

    void onThermalChanged(int level) throws RemoteException;

    void superResolutionModeChanged(boolean superResolution) throws RemoteException;

    /**
     * Receiving side: a subclass implements the five callbacks; this class decodes each
     * transaction and dispatches it to one of them.
     */
    abstract class Stub extends Binder implements IMediaEffectCallback {
        private static final String DESCRIPTOR = "com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback";
        /**
         * Codes run 1 to 5 in the order onError, lowLightModeChanged, lowLightEnhanceWorking,
         * superResolutionModeChanged, onThermalChanged; the Proxy literals and the switch cases
         * must match them.
         */
        static final int TRANSACTION_lowLightEnhanceWorking = 3;
        static final int TRANSACTION_lowLightModeChanged = 2;
        static final int TRANSACTION_onError = 1;
        static final int TRANSACTION_onThermalChanged = 5;
        static final int TRANSACTION_superResolutionModeChanged = 4;

        public static IMediaEffectCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * At most one default per process: after a non-null value is stored, any further call
         * throws, and a null argument returns false without storing anything.
         */
        public static boolean setDefaultImpl(IMediaEffectCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public Stub() {
            // Registers this object under the descriptor, so same-process lookups through
            // asInterface return it without parceling.
            attachInterface(this, "com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback");
        }

        /**
         * Returns null for a null binder, the local Stub when one is registered and implements
         * this interface, and a new Proxy otherwise.
         */
        public static IMediaEffectCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback");
            if (iInterface == null || !(iInterface instanceof IMediaEffectCallback)) {
                return new Proxy(iBinder);
            }
            return (IMediaEffectCallback) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Starts false on every transaction, and each case returns, so at most one case sets
            // it per call.
            boolean enabled = false;
            // The descriptor query is answered in the else branch at the end; all other codes go
            // through the switch.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        data.enforceInterface("com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback");
                        onError(data.readString());
                        return true;
                    case 2:
                        data.enforceInterface("com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback");
                        // Any nonzero int means true: the Proxy writes only 1 or 0, but a sender
                        // writing 2 would still give true.
                        if (data.readInt() != 0) {
                            enabled = true;
                        }
                        lowLightModeChanged(enabled);
                        return true;
                    case 3:
                        data.enforceInterface("com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback");
                        if (data.readInt() != 0) {
                            enabled = true;
                        }
                        lowLightEnhanceWorking(enabled);
                        return true;
                    case 4:
                        data.enforceInterface("com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback");
                        if (data.readInt() != 0) {
                            enabled = true;
                        }
                        superResolutionModeChanged(enabled);
                        return true;
                    case 5:
                        data.enforceInterface("com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback");
                        // The level is passed on unchanged, with no range check.
                        onThermalChanged(data.readInt());
                        return true;
                    default:
                        // Codes outside 1 to 5 go to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback");
                return true;
            }
        }

        public static class Proxy implements IMediaEffectCallback {
            /**
             * Static, so one fallback serves every Proxy of this interface.
             */
            public static IMediaEffectCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback";
            }

            public void onError(String error) throws RemoteException {
                // Pooled parcel, returned in the finally block even if transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback");
                    data.writeString(error);
                    // Flag 1 makes the call one-way with no reply; the default runs only when
                    // transact returns false and one is set.
                    if (!this.mRemote.transact(1, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(error);
                    }
                } finally {
                    data.recycle();
                }
            }

            public void lowLightModeChanged(boolean lowLight) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback");
                    // The boolean travels as an int, 1 for true and 0 for false, since the
                    // receiver decodes it from readInt.
                    data.writeInt(lowLight ? 1 : 0);
                    if (!this.mRemote.transact(2, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().lowLightModeChanged(lowLight);
                    }
                } finally {
                    data.recycle();
                }
            }

            public void lowLightEnhanceWorking(boolean enhancing) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback");
                    data.writeInt(enhancing ? 1 : 0);
                    if (!this.mRemote.transact(3, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().lowLightEnhanceWorking(enhancing);
                    }
                } finally {
                    data.recycle();
                }
            }

            public void superResolutionModeChanged(boolean superResolution) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback");
                    data.writeInt(superResolution ? 1 : 0);
                    // Same encoding and fallback as the other boolean calls, under code 4.
                    if (!this.mRemote.transact(4, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().superResolutionModeChanged(superResolution);
                    }
                } finally {
                    data.recycle();
                }
            }

            public void onThermalChanged(int level) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback");
                    // The int is written as given; the receiver passes it on untouched.
                    data.writeInt(level);
                    if (!this.mRemote.transact(5, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onThermalChanged(level);
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }

    class Default implements IMediaEffectCallback {
        @Override // com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback
        public void lowLightEnhanceWorking(boolean enhancing) throws RemoteException {
        }

        @Override // com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback
        public void lowLightModeChanged(boolean lowLight) throws RemoteException {
        }

        @Override // com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback
        public void onError(String error) throws RemoteException {
        }

        @Override // com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback
        public void onThermalChanged(int capacity) throws RemoteException {
        }

        @Override // com.huawei.hicaas.mediaeffect.api.IMediaEffectCallback
        public void superResolutionModeChanged(boolean superResolution) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
