/*
 * Carries one string from a caller to a listener over Binder, possibly across processes. A
 * listener extends DeviceAlarmEventListenerStub and implements onEvent, and a holder of a bare
 * IBinder calls asInterface to get something it can call. The proxy writes the interface token and
 * the string, sends code 1 one-way, and the stub's onTransact checks the token, reads the string
 * and calls onEvent.
 */
package velritra.openservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceAlarmEventListener extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class DeviceAlarmEventListenerStub extends Binder implements DeviceAlarmEventListener {

        public static final String DESCRIPTOR = "com.huawei.velritra.service.aidl.IDeviceAlarmEventListener";

        public static final int TRANSACTION_onEvent = 1;

        public DeviceAlarmEventListenerStub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object, so in-process callers reach onEvent directly with no Parcel.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a DeviceAlarmEventListener interface,
         * generating a proxy if needed.
         * @param obj obj
         * @return DeviceAlarmEventListener
         */
        public static DeviceAlarmEventListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof DeviceAlarmEventListener))) {
                return ((DeviceAlarmEventListener) iin);
            }
            // A binder from another process has no local interface, so calls are marshalled
            // through a proxy instead.
            return new DeviceAlarmEventListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onEvent: {
                    // Throws SecurityException unless the parcel starts with this descriptor,
                    // which rejects data written for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    String args;
                    args = data.readString();
                    this.onEvent(args);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class DeviceAlarmEventListenerProxy implements DeviceAlarmEventListener {

            public IBinder mRemote;

            public DeviceAlarmEventListenerProxy(IBinder remote) {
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
            public void onEvent(String args) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(args);
                    // FLAG_ONEWAY with a null reply returns without waiting, so an exception
                    // thrown by the remote onEvent never reaches this caller.
                    mRemote.transact(TRANSACTION_onEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // In finally so the Parcel goes back to its pool even when transact throws.
                    data.recycle();
                }
            }
        }
    }

    void onEvent(String args) throws RemoteException;
}
