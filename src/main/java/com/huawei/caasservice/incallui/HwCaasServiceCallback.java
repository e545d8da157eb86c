package com.huawei.caasservice.incallui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback from the call service's in-call UI connection (ConnectionInCallUi) to the calling UI
 * (extcamera.ConnectionVoipService): events for the client (stop, share pause and resume) and the
 * screen positions of the call and video views while the screen is shared. Sent one-way.
 */
public interface HwCaasServiceCallback extends IInterface {
    /**
     * An event for the calling UI.
     *
     * @param action the event code (101 stop, 4 share pause, 5 share resume)
     * @throws RemoteException binder failure
     */
    void sendEventToClient(int action) throws RemoteException;

    /**
     * Where a floating view is on screen; -1000 for both coordinates when it has no position.
     *
     * @param viewType 2 the call view, 3 the video view
     * @param x the x position
     * @param y the y position
     * @throws RemoteException binder failure
     */
    void setFloatViewLocation(int viewType, int x, int y) throws RemoteException;

    /**
     * Local-side binder of the callback.
     */
    abstract class Stub extends Binder implements HwCaasServiceCallback {
        private static final String DESCRIPTOR = "com.huawei.caasservice.incallui.HwCaasServiceCallback";

        static final int TRANSACTION_sendEventToClient = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setFloatViewLocation = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object for a binder of this process, else a proxy; null for null.
         *
         * @param obj the binder
         * @return the callback
         */
        public static HwCaasServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof HwCaasServiceCallback) {
                return (HwCaasServiceCallback) iin;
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
                case TRANSACTION_sendEventToClient:
                    data.enforceInterface(DESCRIPTOR);
                    sendEventToClient(data.readInt());
                    return true;
                case TRANSACTION_setFloatViewLocation:
                    data.enforceInterface(DESCRIPTOR);
                    int viewType = data.readInt();
                    int x = data.readInt();
                    setFloatViewLocation(viewType, x, data.readInt());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Remote-side proxy of the callback.
         */
        public static class Proxy implements HwCaasServiceCallback {
            private final IBinder mRemote;

            public Proxy(IBinder remote) {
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
            public void sendEventToClient(int action) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(action);
                    mRemote.transact(TRANSACTION_sendEventToClient, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setFloatViewLocation(int viewType, int x, int y) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(viewType);
                    data.writeInt(x);
                    data.writeInt(y);
                    mRemote.transact(TRANSACTION_setFloatViewLocation, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
