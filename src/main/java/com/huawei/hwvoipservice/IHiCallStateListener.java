/*
 * Carries call state changes from a service to a listener as a one-way Binder callback. The
 * service calls onHiCallStateChanged on a Proxy, which packs the state and a map into a Parcel and
 * sends it without waiting. On the receiving side, the Stub reads both values back in the same
 * order and calls its own implementation. asInterface picks between a local object and a Proxy,
 * and Default ignores every call.
 */
package com.huawei.hwvoipservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * One-way callback that reports the state of a HiCall session, with its session id, device id
 * and reason code in the parameters.
 */
public interface IHiCallStateListener extends IInterface {
    void onHiCallStateChanged(int state, Map params) throws RemoteException;

    public static abstract class Stub extends Binder implements IHiCallStateListener {
        /**
         * Written as a token at the start of each call and checked by enforceInterface on receipt,
         * so both sides must use the same string or the Stub rejects the transaction.
         */
        private static final String DESCRIPTOR = "com.huawei.hwvoipservice.IHiCallStateListener";

        /**
         * The Proxy sends this code and onTransact matches it; changing it on only one side would
         * send calls to the default branch.
         */
        static final int TRANSACTION_onHiCallStateChanged = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHiCallStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns the Stub itself when the binder lives in this process, so calls skip
            // parceling; a binder from another process yields null here and is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IHiCallStateListener) {
                return (IHiCallStateListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onHiCallStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int state = data.readInt();
                    // Reads with this class's loader so map values of app classes can be rebuilt,
                    // and must come after readInt because the Proxy writes the state first.
                    Map params = data.readHashMap(getClass().getClassLoader());
                    // Nothing goes into reply, because the Proxy sends this call one-way and reads
                    // no answer.
                    onHiCallStateChanged(state, params);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHiCallStateListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onHiCallStateChanged(int state, Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    data.writeMap(params);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply parcel is needed and the receiver's exceptions do not come back to the
                    // caller.
                    mRemote.transact(Stub.TRANSACTION_onHiCallStateChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Returns the parcel to the shared pool even when transact throws.
                    data.recycle();
                }
            }
        }
    }

    /**
     * asBinder returns null, so this object cannot be passed to another process and is only usable
     * in-process.
     */
    public static class Default implements IHiCallStateListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onHiCallStateChanged(int state, Map params) throws RemoteException {
        }
    }
}
