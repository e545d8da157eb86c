/*
 * Binder service base that attaches itself as the local interface for a descriptor and routes each
 * incoming transaction to dispatchTransact, which subclasses override to handle their own codes.
 */
package com.huawei.android.appbundle.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Wrapper for Binder.
 */
public class BinderWrapper extends Binder implements IInterface {
    public BinderWrapper(final String descriptor) {
        attachInterface(this, descriptor);
    }

    /**
     * Returns false by default, so every transaction is reported as unhandled unless a subclass
     * handles its code; no reply parcel is passed in.
     */
    public boolean dispatchTransact(final int code, final Parcel data) {
        return false;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(final int code, @NonNull final Parcel data, @Nullable final Parcel reply,
            final int flags) throws RemoteException {
        // Codes above the last user transaction code are system transactions
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException when the caller's interface token differs from the
            // descriptor given to the constructor.
            data.enforceInterface(getInterfaceDescriptor());
        }

        if (!dispatchTransact(code, data)) {
            return false;
        }
        return true;
    }
}
