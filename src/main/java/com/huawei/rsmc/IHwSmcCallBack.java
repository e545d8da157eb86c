/*
 * Carries the satellite message service's six notifications to the app over Binder. The service
 * wraps the app's binder with Stub.asInterface and gets a Proxy, whose every call writes the
 * interface token and the framed Bundle, then sends a one-way transaction. In the app,
 * Stub.onTransact checks the token, reads the Bundle back and calls the matching abstract method,
 * which the app's subclass implements. Both sides must agree on the descriptor and the transaction
 * numbers.
 */
package com.huawei.rsmc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The satellite message service's callback to the app: send results, received messages, system and satellite states, calibration and service status.
 * Every call is one-way and carries one Bundle, framed like IHwSmcService's parcelables: an int
 * 1 before a present Bundle, 0 for null.
 */
public interface IHwSmcCallBack extends IInterface {
    /**
     * Written first into every call's parcel, checked by enforceInterface on arrival, and returned
     * for an interface query; a different string on either side makes each call fail that check.
     */
    String DESCRIPTOR = "com.huawei.rsmc.IHwSmcCallBack";

    void notifySendStatus(Bundle bundle) throws RemoteException;

    void receiveSmcMessage(Bundle bundle) throws RemoteException;

    void notifySysStatus(Bundle bundle) throws RemoteException;

    void notifySateInfo(Bundle bundle) throws RemoteException;

    void notifyCaliInfo(Bundle bundle) throws RemoteException;

    void notifyServiceStatus(Bundle bundle) throws RemoteException;

    /**
     * The app's side of the callback: the service calls it through the binder.
     */
    abstract class Stub extends Binder implements IHwSmcCallBack {
        /**
         * Codes start at FIRST_CALL_TRANSACTION, which is 1, so notifySateInfo is 1 + 3 = 4. These
         * numbers are the wire contract with the service, so renumbering one breaks the calls that
         * use it.
         */
        static final int TRANSACTION_notifySendStatus = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_receiveSmcMessage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_notifySysStatus = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_notifySateInfo = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_notifyCaliInfo = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_notifyServiceStatus = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object in the same process, else a Proxy.
         */
        public static IHwSmcCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IHwSmcCallBack) {
                return (IHwSmcCallBack) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the flag int written by Proxy.send. A 0 gives null without reading further, and
         * any other value means a Bundle follows and is unparcelled.
         */
        private static Bundle readBundle(Parcel data) {
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A framework interface query asks which descriptor this binder serves; it carries no
            // token, so it is answered before the token check.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Only call codes carry the token, so system codes such as ping or dump skip the check
            // and reach Binder's own handling below.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_notifySendStatus:
                    // Nothing is written to reply, because the sender uses FLAG_ONEWAY and passes
                    // no reply parcel; returning true is the whole answer.
                    this.notifySendStatus(readBundle(data));
                    return true;
                case TRANSACTION_receiveSmcMessage:
                    this.receiveSmcMessage(readBundle(data));
                    return true;
                case TRANSACTION_notifySysStatus:
                    this.notifySysStatus(readBundle(data));
                    return true;
                case TRANSACTION_notifySateInfo:
                    this.notifySateInfo(readBundle(data));
                    return true;
                case TRANSACTION_notifyCaliInfo:
                    this.notifyCaliInfo(readBundle(data));
                    return true;
                case TRANSACTION_notifyServiceStatus:
                    this.notifyServiceStatus(readBundle(data));
                    return true;
                default:
                    // Binder returns false for codes it does not handle.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHwSmcCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void send(int code, Bundle bundle) throws RemoteException {
                // The parcel comes from the framework pool and goes back in finally, also when
                // transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The 1 or 0 written here is the flag that readBundle checks before
                    // unparcelling.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way: the call returns without waiting for the app, reply stays null, and
                    // an exception thrown in the app's handler does not come back here.
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifySendStatus(Bundle bundle) throws RemoteException {
                send(TRANSACTION_notifySendStatus, bundle);
            }

            @Override
            public void receiveSmcMessage(Bundle bundle) throws RemoteException {
                send(TRANSACTION_receiveSmcMessage, bundle);
            }

            @Override
            public void notifySysStatus(Bundle bundle) throws RemoteException {
                send(TRANSACTION_notifySysStatus, bundle);
            }

            @Override
            public void notifySateInfo(Bundle bundle) throws RemoteException {
                send(TRANSACTION_notifySateInfo, bundle);
            }

            @Override
            public void notifyCaliInfo(Bundle bundle) throws RemoteException {
                send(TRANSACTION_notifyCaliInfo, bundle);
            }

            @Override
            public void notifyServiceStatus(Bundle bundle) throws RemoteException {
                send(TRANSACTION_notifyServiceStatus, bundle);
            }
        }
    }
}
