/*
 * Carries three camera state notifications (opened, disconnected, error) across Android Binder as
 * one-way calls with no arguments. A caller gets an implementation through Stub.asInterface, which
 * returns the local object when the binder lives in the same process and otherwise wraps it in a
 * Proxy. Proxy writes only the interface token and sends transaction code 1, 2 or 3 without
 * waiting for a reply. On the receiving side, Stub.onTransact checks the token and calls the
 * matching method on the subclass. A process-wide fallback, set once through setDefaultImpl,
 * receives a call when transact reports that the remote did not handle it.
 */
package com.huawei.hicaas.mediaeffect.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMediaEffectCameraCallback extends IInterface
{
    void onCameraDisconnect() throws RemoteException;

    void onCameraError() throws RemoteException;

    void onCameraOpened() throws RemoteException;

    public static abstract class Stub extends Binder
    implements IMediaEffectCameraCallback
    {
        /**
         * The codes must match between Proxy's transact calls and the switch in onTransact: 1 is
         * opened, 2 is disconnect and 3 is error.
         */
        static final int TRANSACTION_onCameraDisconnect = 2;
        static final int TRANSACTION_onCameraError = 3;
        static final int TRANSACTION_onCameraOpened = 1;
        private static final String DESCRIPTOR = "com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback";

        public Stub()
        {
            // Registering under the descriptor lets queryLocalInterface in asInterface find this
            // object, so same-process callers skip the Proxy.
            attachInterface(this, "com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback");
        }

        public static IMediaEffectCameraCallback asInterface(IBinder iBinder)
        {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface("com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback");
            // Only a local object that really implements this interface is returned directly;
            // anything else, including a null lookup, is wrapped in a Proxy.
            if ((iInterface != null) && ((iInterface instanceof IMediaEffectCameraCallback)))
                return (IMediaEffectCameraCallback)iInterface;
            return new Proxy(iBinder);
        }

        public static IMediaEffectCameraCallback getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IMediaEffectCameraCallback impl)
        {
            // The fallback can be set at most once: a call after it is already set throws, while
            // passing null returns false and leaves the slot empty for a later call.
            if (Proxy.sDefaultImpl != null)
                throw new IllegalStateException("setDefaultImpl() called twice");
            if (impl != null)
            {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
        {
            // Code 1 has no body inside the switch, so it falls out and runs the opened callback
            // below; every other listed code returns inside the switch. No reply is written
            // because Proxy sends these calls one-way with a null reply.
            switch (code)
            {
                default:
                    return super.onTransact(code, data, reply, flags);
                // Answers a descriptor query by writing the descriptor string into the reply.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback");
                    return true;
                case 3:
                    // enforceInterface throws if the parcel's token differs from this descriptor,
                    // so a mismatched caller never reaches the callback.
                    data.enforceInterface("com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback");
                    onCameraError();
                    return true;
                case 2:
                    data.enforceInterface("com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback");
                    onCameraDisconnect();
                    return true;
                case 1:
            }
            data.enforceInterface("com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback");
            onCameraOpened();
            return true;
        }

        public static class Proxy
        implements IMediaEffectCameraCallback
        {
            /**
             * Shared by every Proxy instance; Stub.setDefaultImpl fills it and Stub.getDefaultImpl
             * reads it.
             */
            public static IMediaEffectCameraCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder)
            {
                this.mRemote = iBinder;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback";
            }

            public void onCameraDisconnect()
            throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback");
                    // Flag 1 is IBinder.FLAG_ONEWAY and the reply is null, so the call does not
                    // wait for the receiver. When transact returns false and a fallback is set,
                    // the same callback runs on the fallback in this process instead.
                    if ((this.mRemote.transact(2, parcel, null, 1)) || (Stub.getDefaultImpl() == null))
                        return;
                    Stub.getDefaultImpl().onCameraDisconnect();
                    return;
                }
                finally
                {
                    // Recycling in finally returns the parcel to the pool on every path, including
                    // when transact throws RemoteException.
                    parcel.recycle();
                }
            }

            public void onCameraError()
            throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback");
                    // Same one-way send and fallback as onCameraDisconnect, with code 3.
                    if ((this.mRemote.transact(3, parcel, null, 1)) || (Stub.getDefaultImpl() == null))
                        return;
                    Stub.getDefaultImpl().onCameraError();
                    return;
                }
                finally
                {
                    parcel.recycle();
                }
            }

            public void onCameraOpened()
            throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.huawei.hicaas.mediaeffect.api.IMediaEffectCameraCallback");
                    // Same one-way send and fallback, with code 1.
                    if ((this.mRemote.transact(1, parcel, null, 1)) || (Stub.getDefaultImpl() == null))
                        return;
                    Stub.getDefaultImpl().onCameraOpened();
                    return;
                }
                finally
                {
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * A no-op implementation: each callback does nothing, and asBinder returns null, so it has no
     * binder behind it.
     */
    class Default
    implements IMediaEffectCameraCallback
    {
        public IBinder asBinder()
        {
            return null;
        }

        public void onCameraDisconnect()
        throws RemoteException
        {
        }

        public void onCameraError()
        throws RemoteException
        {
        }

        public void onCameraOpened()
        throws RemoteException
        {
        }
    }
}
