/*
 * Defines a Binder interface for querying and toggling call features across processes, with
 * hand-written marshalling. Callers get an instance from Stub.asInterface, which returns the
 * in-process Stub or a Proxy around a remote IBinder. Each Proxy method writes the interface token
 * and its arguments into a Parcel and transacts with a fixed code. Stub.onTransact switches on
 * that code, checks the token, reads the arguments in the same order and calls the subclass. A
 * static default implementation, which can be set once, serves calls that the remote side does not
 * handle.
 */
package com.huawei.hicaas.hicall;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hicaas.aidl.IHwResponseCallback;

import java.util.List;

/**
 * call service interface
 *
 */
public interface ICaasCallService extends IInterface {

    void enableSaveFlowMode(boolean enable) throws RemoteException;

    boolean isEnableSaveFlowMode() throws RemoteException;

    List getSupportCallFeatures() throws RemoteException;

    boolean isSupportCallFeature(int feature) throws RemoteException;

    void isSupportSpecialFeature(int feature, IHwResponseCallback callback)
            throws RemoteException;

    /**
     * This fallback does nothing: setters are no-ops, the boolean queries return false, the
     * feature list is null and asBinder returns null.
     */
    class Default implements ICaasCallService {

        @Override
        public void enableSaveFlowMode(boolean enable) throws RemoteException {

        }

        @Override
        public boolean isEnableSaveFlowMode() throws RemoteException {
            return false;
        }

        @Override
        public List getSupportCallFeatures() throws RemoteException {
            return null;
        }

        @Override
        public boolean isSupportCallFeature(int feature) throws RemoteException {
            return false;
        }

        @Override
        public void isSupportSpecialFeature(int feature, IHwResponseCallback callback)
                throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * This is the service-side base class: a subclass supplies the five operations, and this class
     * decodes incoming transactions into calls on them.
     */
    abstract class Stub extends Binder implements ICaasCallService {

        /**
         * Every request carries this token first, and enforceInterface checks it on receipt, so
         * both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hicaas.hicall.ICaasCallService";

        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION that Proxy sends and onTransact
         * switches on. Renumbering them on one side only would send calls to the wrong case.
         */
        static final int TRANSACTION_enableSaveFlowMode = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_isEnableSaveFlowMode = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_getSupportCallFeatures = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_isSupportCallFeature = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_isSupportSpecialFeature = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find this
         * object within the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICaasCallService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the service's own process this returns the registered Stub, so calls stay plain
            // method calls. For a remote binder it returns null, and the call falls through to the
            // Proxy path.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICaasCallService))) {
                return ((ICaasCallService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public static ICaasCallService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set only once: a second successful set throws IllegalStateException.
         * A null impl is ignored and returns false, so a later call is still free to set one.
         */
        public static boolean setDefaultImpl(ICaasCallService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Each case must read arguments in the order the matching Proxy method wrote them. It must
         * also write writeNoException before any result, because Proxy calls readException first.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_enableSaveFlowMode:
                    // one-way call: no reply is written
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: Proxy writes 1 or 0, and any nonzero value reads as
                    // true.
                    boolean flag = (0 != data.readInt());
                    enableSaveFlowMode(flag);
                    return true;
                case TRANSACTION_isEnableSaveFlowMode:
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isEnableSaveFlowMode();
                    reply.writeNoException();
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                case TRANSACTION_getSupportCallFeatures:
                    data.enforceInterface(DESCRIPTOR);
                    List list = getSupportCallFeatures();
                    reply.writeNoException();
                    reply.writeList(list);
                    return true;
                case TRANSACTION_isSupportCallFeature: {
                    data.enforceInterface(DESCRIPTOR);
                    int feature = data.readInt();
                    boolean callResult = isSupportCallFeature(feature);
                    reply.writeNoException();
                    reply.writeInt(((callResult) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isSupportSpecialFeature: {
                    data.enforceInterface(DESCRIPTOR);
                    int feature = data.readInt();
                    // The raw binder is wrapped so the implementation can call back into the
                    // client. The answer goes through this callback, not through reply.
                    IHwResponseCallback callback = IHwResponseCallback.Stub.asInterface(
                            data.readStrongBinder());
                    isSupportSpecialFeature(feature, callback);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes that Binder.onTransact does not recognize return false, and that false is what
            // makes Proxy use the default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Each method marshals a request, blocks on transact (except the one-way setter) and then
         * unmarshals the reply.
         */
        public static class Proxy implements ICaasCallService {

            /**
             * This field is shared by all Proxy instances and stays null until Stub.setDefaultImpl
             * succeeds.
             */
            public static ICaasCallService sDefaultImpl;

            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void enableSaveFlowMode(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enable) ? (1) : (0)));
                    // The call is sent with FLAG_ONEWAY and no reply parcel, so it returns without
                    // waiting and remote exceptions are not reported. This matches the Stub case,
                    // which writes no reply.
                    boolean isInvoked = mRemote.transact(Stub.TRANSACTION_enableSaveFlowMode, _data,
                            null, FLAG_ONEWAY);
                    // transact returns false when the remote side did not handle the code. In that
                    // case the default implementation, if one is set, serves the call.
                    if (!isInvoked && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().enableSaveFlowMode(enable);
                    }
                } finally {
                    // Pooled parcels are recycled in finally, even when transact throws or the
                    // fallback returns early.
                    _data.recycle();
                }
            }

            @Override
            public boolean isEnableSaveFlowMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean isEnable = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean isInvoked = mRemote.transact(Stub.TRANSACTION_isEnableSaveFlowMode,
                            data,
                            reply, 0);
                    if (!isInvoked && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().isEnableSaveFlowMode();
                    }
                    // This rethrows any exception the service wrote and consumes the header, so
                    // the next readInt sees the result.
                    reply.readException();
                    int resultCode = reply.readInt();
                    isEnable = (0 != resultCode);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return isEnable;
            }

            @Override
            public List getSupportCallFeatures() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean isInvoked = mRemote.transact(Stub.TRANSACTION_getSupportCallFeatures,
                            data, reply, 0);
                    if (!isInvoked && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().getSupportCallFeatures();
                    }
                    reply.readException();
                    // The list elements are unmarshalled with this class's loader; the result
                    // mirrors the writeList call on the service side, including null.
                    return reply.readArrayList(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupportCallFeature(int feature) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean isSupport = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(feature);
                    boolean isInvoked = mRemote.transact(Stub.TRANSACTION_isSupportCallFeature,
                            data, reply, 0);
                    if (!isInvoked && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().isSupportCallFeature(feature);
                    }
                    reply.readException();
                    int resultCode = reply.readInt();
                    isSupport = (0 != resultCode);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return isSupport;
            }

            @Override
            public void isSupportSpecialFeature(int feature, IHwResponseCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(feature);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder((callback != null) ? (callback.asBinder()) : null);
                    boolean isInvoked = mRemote.transact(Stub.TRANSACTION_isSupportSpecialFeature,
                            data, reply, 0);
                    if (!isInvoked && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().isSupportSpecialFeature(feature, callback);
                        return;
                    }
                    // No value is read, but the call still waits for the service, so an exception
                    // it wrote can be rethrown here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
