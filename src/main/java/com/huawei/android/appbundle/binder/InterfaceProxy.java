package com.huawei.android.appbundle.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Wrapper for IBinder.
 */
public class InterfaceProxy implements IInterface {
    /**
     * The remote binder.
     */
    private final IBinder mRemote;

    /**
     * The interface descriptor.
     */
    private final String mDescriptor;

    /**
     * Constructs a remote interface.
     *
     * @param remote The remote binder
     * @param descriptor The interface descriptor
     */
    public InterfaceProxy(final IBinder remote, final String descriptor) {
        mRemote = remote;
        mDescriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    /**
     * Takes ownership of data: both data and reply are recycled even if the call throws, so
     * callers must not reuse data afterwards.
     */
    public final void transact(final int code, final Parcel data) throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            // Flag 1 is one-way. The call returns without waiting for the remote side, so reply
            // normally stays empty.
            mRemote.transact(code, data, reply, 1);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * The interface token is written first so that BinderWrapper.onTransact can enforce it on the
     * receiving side.
     */
    public final Parcel obtainData() {
        final Parcel data = Parcel.obtain();
        data.writeInterfaceToken(mDescriptor);
        return data;
    }
}
