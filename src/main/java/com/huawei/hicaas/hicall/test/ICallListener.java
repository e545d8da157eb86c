/*
 * Defines a one-way Binder callback interface that carries call-state changes, media statistics as
 * strings and video capture changes from a service to a client. Stub runs in the receiving
 * process: onTransact checks the interface token, reads the arguments in the order the proxy wrote
 * them and calls the matching abstract method. Proxy runs in the sending process: each method
 * writes the token and arguments into a parcel and sends it with FLAG_ONEWAY, so the caller does
 * not wait and no reply is read. asInterface picks between a local Stub and a new Proxy. A
 * process-wide default implementation on Proxy receives calls only when transact returns false.
 */
package com.huawei.hicaas.hicall.test;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallListener extends IInterface {


    /**
     * onCallStateChanged
     *
     * @param newState new state
     * @throws RemoteException binder call failure
     */
    void onCallStateChanged(int newState) throws RemoteException;

    /**
     * onLocalVideoStats
     *
     * @param jsonString json string
     * @throws RemoteException binder call failure
     */
    void onLocalVideoStats(String jsonString) throws RemoteException;

    /**
     * onLocalAudioStats
     *
     * @param jsonString json string
     * @throws RemoteException binder call failure
     */
    void onLocalAudioStats(String jsonString) throws RemoteException;

    /**
     * onRemoteVideoStats
     *
     * @param jsonString json string
     * @throws RemoteException binder call failure
     */
    void onRemoteVideoStats(String jsonString) throws RemoteException;

    /**
     * onRemoteAudioStats
     *
     * @param jsonString json string
     * @throws RemoteException binder call failure
     */
    void onRemoteAudioStats(String jsonString) throws RemoteException;

    /**
     * onVideoCaptureChanged
     *
     * @param width video resolution width
     * @param height video resolution height
     * @param frameRate  video frameRate
     * @throws RemoteException binder call failure
     */
    void onVideoCaptureChanged(int width, int height, int frameRate) throws RemoteException;

    /**
     * local class Stub
     */
    abstract class Stub extends Binder implements ICallListener {

        /**
         * Token written first into every outgoing parcel and checked by enforceInterface on
         * receipt; both sides must use the same string or the incoming call is rejected.
         */
        private static final String DESCRIPTOR = "com.huawei.hicaas.hicall.test.ICallListener";

        /**
         * Proxy and onTransact both switch on these values, so each code must stay unique and
         * identical on both ends.
         */
        static final int TRANSACTION_onCallStateChanged = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_onLocalVideoStats = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onLocalAudioStats = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_onRemoteVideoStats = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_onRemoteAudioStats = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * With FIRST_CALL_TRANSACTION equal to 1, the six codes run from 1 to 6.
         */
        static final int TRANSACTION_onVideoCaptureChanged = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface can
         * return it directly when caller and implementation share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * remote obj to local obj
         *
         * @param obj remote proxy bind
         * @return local obj
         */
        public static ICallListener asInterface(IBinder obj) {
            // A null binder yields a null listener rather than a proxy, so callers must null-check
            // the result.
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder is a Stub in this process, and calls then go
            // straight to it without parceling.
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof ICallListener) {
                return (ICallListener) iface;
            }
            // Otherwise every call is marshalled through a new Proxy wrapping the binder.
            return new Proxy(obj);
        }

        /**
         * The default implementation is one static field on Proxy, shared by all proxies of this
         * interface in the process.
         */
        public static ICallListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Succeeds at most once per process: a second call after a non-null value is set throws,
         * while null returns false and leaves the field unset, so a later non-null call can still
         * succeed.
         */
        public static boolean setDefaultImpl(ICallListener impl) {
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
            // The descriptor query is answered before the switch and is the only path that writes
            // to reply; the callback cases leave reply untouched because oneway calls return none.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onCallStateChanged: {
                    // Throws if the parcel's token differs from DESCRIPTOR, before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    int newState = data.readInt();
                    this.onCallStateChanged(newState);
                    return true;
                }
                case TRANSACTION_onLocalVideoStats: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = data.readString();
                    this.onLocalVideoStats(result);
                    return true;
                }
                case TRANSACTION_onLocalAudioStats: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = data.readString();
                    this.onLocalAudioStats(result);
                    return true;
                }
                case TRANSACTION_onRemoteVideoStats: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = data.readString();
                    this.onRemoteVideoStats(result);
                    return true;
                }
                case TRANSACTION_onRemoteAudioStats: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = data.readString();
                    this.onRemoteAudioStats(result);
                    return true;
                }
                case TRANSACTION_onVideoCaptureChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the proxy's write order of width, height, then frameRate;
                    // swapping two reads would silently pass one value as the other.
                    int width = data.readInt();
                    int height = data.readInt();
                    int frameRate = data.readInt();
                    this.onVideoCaptureChanged(width, height, frameRate);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's own handling, which reports codes it does not
                    // know as unhandled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side wrapper around a remote binder, holding no state beyond mRemote and the
         * shared default.
         */
        public static class Proxy implements ICallListener {
            public static ICallListener sDefaultImpl;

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
            public void onCallStateChanged(int newState) throws RemoteException {
                // The parcel comes from Android's pool and is returned in finally, including when
                // transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(newState);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so reply
                    // is null and exceptions thrown by the receiving implementation are not
                    // reported back here.
                    boolean status = this.mRemote.transact(TRANSACTION_onCallStateChanged, data, null, IBinder.FLAG_ONEWAY);
                    // transact returns false when the receiving side did not handle the code; only
                    // then, and only if a default is set, is the call repeated on it. Without a
                    // default the failure is dropped silently.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCallStateChanged(newState);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onLocalVideoStats(String jsonString) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(jsonString);
                    boolean status = this.mRemote.transact(TRANSACTION_onLocalVideoStats, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onLocalVideoStats(jsonString);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onLocalAudioStats(String jsonString) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(jsonString);
                    boolean status = this.mRemote.transact(TRANSACTION_onLocalAudioStats, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onLocalAudioStats(jsonString);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onRemoteVideoStats(String jsonString) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(jsonString);
                    boolean status = this.mRemote.transact(TRANSACTION_onRemoteVideoStats, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRemoteVideoStats(jsonString);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onRemoteAudioStats(String jsonString) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(jsonString);
                    boolean status = this.mRemote.transact(TRANSACTION_onRemoteAudioStats, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRemoteAudioStats(jsonString);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onVideoCaptureChanged(int width, int height, int frameRate) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // Written after the token in the order width, height, frameRate, matching the
                    // reads in onTransact.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(width);
                    data.writeInt(height);
                    data.writeInt(frameRate);
                    boolean status = this.mRemote.transact(TRANSACTION_onVideoCaptureChanged, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onVideoCaptureChanged(width, height, frameRate);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
        }

    }

    /**
     * local Default ICallListener , Default no op
     */
    class Default implements ICallListener {
        /**
         * Returning null here means that passing a Default to ITestService's proxy writes a null
         * binder, so the service receives a null listener.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onCallStateChanged(int newState) throws RemoteException {
        }

        @Override
        public void onLocalVideoStats(String jsonString) throws RemoteException {
        }

        @Override
        public void onLocalAudioStats(String jsonString) throws RemoteException {
        }

        @Override
        public void onRemoteVideoStats(String jsonString) throws RemoteException {
        }

        @Override
        public void onRemoteAudioStats(String jsonString) throws RemoteException {
        }

        @Override
        public void onVideoCaptureChanged(int width, int height, int frameRate) throws RemoteException {
        }
    }

}
