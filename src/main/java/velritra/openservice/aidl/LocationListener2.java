/*
 * Delivers one string to a location listener through Binder. The receiving side extends
 * LocationListenerStub and implements onEvent; the sending side gets a LocationListener2 from
 * asInterface, which returns the registered local stub when present and otherwise a
 * LocationListenerProxy. The proxy parcels the token and string and sends code 1 one-way;
 * onTransact checks the token, reads the string and calls onEvent.
 */
package velritra.openservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LocationListener2 extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class LocationListenerStub extends Binder implements LocationListener2 {

        public static final String DESCRIPTOR = "com.huawei.velritra.service.aidl.ILocationListener";

        public static final int TRANSACTION_onEvent = 1;

        public LocationListenerStub() {
            // Ties this object to DESCRIPTOR so queryLocalInterface returns it for same-process
            // callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a LocationListener2 interface,
         * generating a proxy if needed.
         * @param obj obj
         * @return LocationListener2
         */
        public static LocationListener2 asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof LocationListener2))) {
                return ((LocationListener2) iin);
            }
            return new LocationListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query with the same string the proxy
                    // writes as its token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onEvent: {
                    // A parcel whose first token is not DESCRIPTOR ends here with
                    // SecurityException instead of being misread.
                    data.enforceInterface(DESCRIPTOR);
                    String args;
                    args = data.readString();
                    this.onEvent(args);
                    return true;
                }
                default: {
                    // Any code other than 1 or the descriptor query is left to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class LocationListenerProxy implements LocationListener2 {

            public IBinder mRemote;

            public LocationListenerProxy(IBinder remote) {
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
                    // FLAG_ONEWAY means no reply Parcel and no wait, so nothing from the remote
                    // onEvent, including exceptions, comes back.
                    mRemote.transact(TRANSACTION_onEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onEvent(String args) throws RemoteException;
}
