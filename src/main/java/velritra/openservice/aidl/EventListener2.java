/*
 * Sends an event id and its arguments, two strings, to a listener over Binder. Implementations
 * extend EventListenerStub; callers turn an IBinder into an EventListener2 with asInterface,
 * getting the stub itself in the same process or an EventListenerProxy otherwise. The proxy writes
 * the token, eventId and eventArgs and sends code 1 one-way, and onTransact reads them back in
 * that order before calling onEvent.
 */
package velritra.openservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EventListener2 extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class EventListenerStub extends Binder implements EventListener2 {

        public static final String DESCRIPTOR = "com.huawei.velritra.service.aidl.IEventListener";

        public static final int TRANSACTION_onEvent = 1;

        public EventListenerStub() {
            // Without this registration asInterface could not find the local stub and would wrap
            // it in a proxy, parceling even in-process calls.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an EventListener2 interface,
         * generating a proxy if needed.
         * @param obj obj
         * @return EventListener2
         */
        public static EventListener2 asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a different object registered under the same
            // descriptor string.
            if (((iin != null) && (iin instanceof EventListener2))) {
                return ((EventListener2) iin);
            }
            return new EventListenerProxy(obj);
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
                    // Stops with SecurityException when the incoming token is not this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    String eventId;
                    eventId = data.readString();
                    String eventArgs;
                    // The read order must match the proxy's write order, eventId then eventArgs;
                    // swapping one side would hand each value to the other parameter.
                    eventArgs = data.readString();
                    this.onEvent(eventId, eventArgs);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class EventListenerProxy implements EventListener2 {
            public IBinder mRemote;

            public EventListenerProxy(IBinder remote) {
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
            public void onEvent(String eventId, String eventArgs) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(eventId);
                    data.writeString(eventArgs);
                    // One-way with no reply Parcel, so this returns at once and remote failures
                    // are not reported back.
                    mRemote.transact(TRANSACTION_onEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onEvent(String eventId, String eventArgs) throws RemoteException;
}
