/*
 * Defines a Binder interface with one blocking call that hands a client's ICallListener to a
 * service. The proxy writes the listener's binder and waits for a reply, while Stub.onTransact
 * turns the received binder back into an ICallListener with ICallListener.Stub.asInterface before
 * calling setCallListener. Default-implementation handling matches ICallListener: one process-wide
 * fallback used only when transact returns false.
 */
package com.huawei.hicaas.hicall.test;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITestService extends IInterface {

    /**
     * setCallListener
     *
     * @param listener listener for call events
     * @throws RemoteException binder call failure
     */
    void setCallListener(ICallListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ITestService {

        private static final String DESCRIPTOR = "com.huawei.hicaas.hicall.test.ITestService";

        static final int TRANSACTION_setCallListener = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITestService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof ITestService) {
                return (ITestService) iface;
            }
            // Same selection as ICallListener.asInterface: the local Stub when queryLocalInterface
            // finds one, otherwise a new Proxy.
            return new ITestService.Stub.Proxy(obj);
        }

        public static ITestService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ITestService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_setCallListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the parcel becomes a null listener, so the implementation
                    // receives null when the client passed null or an object whose asBinder
                    // returns null.
                    ICallListener callListener = ICallListener.Stub.asInterface(data.readStrongBinder());
                    this.setCallListener(callListener);
                    // Writes the success header that readException on the proxy side consumes.
                    reply.writeNoException();
                    return true;
                }
                // Here the descriptor query sits inside the switch, and it answers the same way as
                // the early check in ICallListener.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements ITestService {
            public static ITestService sDefaultImpl;

            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setCallListener(ICallListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags of 0 make this a blocking call: the caller waits until the service's
                    // onTransact returns.
                    boolean status = this.mRemote.transact(TRANSACTION_setCallListener, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setCallListener(listener);
                        return;
                    }
                    // Rethrows an exception recorded in the reply, or returns normally after
                    // writeNoException.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including the early return
                    // through the default implementation.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

    /**
     * local Default ITestService
     */
    class Default implements ITestService {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void setCallListener(ICallListener listener) throws RemoteException {
        }

    }
}
