/*
 * Binder interface through which a client fetches a ContactBean and registers a
 * HwContactServiceCallback with the service. Stub.onTransact decodes code 1 as registerCallback
 * and code 2 as getContactData, and Proxy encodes the same codes, token and data order on the
 * client side, so both must change together. _Parcel writes a nullable Parcelable as an int
 * presence flag followed by its contents and reads it back in that order. Default returns null and
 * ignores registrations.
 */
package com.huawei.message.pinchchat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IPinchChatService extends IInterface{
    String DESCRIPTOR = "com.huawei.message.pinchchat.IPinchChatService";

    ContactBean getContactData() throws RemoteException;

    void registerCallback(HwContactServiceCallback callback) throws RemoteException;

    public abstract static class Stub extends Binder implements IPinchChatService {

        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_getContactData = 2;

        public Stub() {
            this.attachInterface(this,"com.huawei.message.pinchchat.IPinchChatService");
        }

        public static IPinchChatService asInterface(IBinder v) {
            if (v == null) {
                return null;
            } else {
                IInterface iin = v.queryLocalInterface("com.huawei.message.pinchchat.IPinchChatService");
                // In the service's own process the local implementation is returned directly; a
                // binder from another process gets a Proxy.
                return (iin != null && iin instanceof IPinchChatService ? (IPinchChatService) iin : new IPinchChatService.Stub.Proxy(v));
            }
        }
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes from 1 to 16777215 must start with this interface's token;
            // INTERFACE_TRANSACTION lies outside that range and only answers the descriptor.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.huawei.message.pinchchat.IPinchChatService");
            }

            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.huawei.message.pinchchat.IPinchChatService");
                return true;
            } else {
                switch (code) {
                    case 1:
                        // The callback arrives as a raw binder and is turned back into a
                        // HwContactServiceCallback, usually a Proxy that calls into the
                        // registering process; a null binder becomes a null callback.
                        this.registerCallback(HwContactServiceCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 2:
                        ContactBean retval = this.getContactData();
                        reply.writeNoException();
                        // The reply holds the exception header, then the presence flag and bean,
                        // the order Proxy.getContactData reads them in; the return-value flag
                        // tells the bean it is being written as a result.
                        _Parcel.writeTypedValue(reply, retval, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
        }
        public static class Proxy implements IPinchChatService {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }
            @Override
            public ContactBean getContactData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.message.pinchchat.IPinchChatService");
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    // readException runs first so a remote failure is rethrown instead of being
                    // parsed as a bean; a presence flag of 0 yields null.
                    return (ContactBean) _Parcel.readTypedValue(reply, ContactBean.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public String getInterfaceDescriptor() {
                return "com.huawei.message.pinchchat.IPinchChatService";
            }
            @Override
            public  void registerCallback(HwContactServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.message.pinchchat.IPinchChatService");
                    // The callback's binder itself is sent, which lets the service call back into
                    // this process later.
                    data.writeStrongInterface(callback);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }


    }

    public class Default implements IPinchChatService {

        public IBinder asBinder() {
            return null;
        }

        public ContactBean getContactData() throws RemoteException {
            return null;
        }

        public void registerCallback(HwContactServiceCallback callback) throws RemoteException {
        }
    }
    public  class _Parcel {

        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            // A flag of 0 returns null without touching the creator; any other value hands the
            // rest of the parcel to createFromParcel.
            return parcel.readInt() != 0 ? c.createFromParcel(parcel) : null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }

        }
        /**
         * These raw-typed wrappers let Stub and Proxy pass ContactBean through one helper; the
         * caller casts the Object result.
         */
        public static Object readTypedValue(Parcel parcel, Parcelable.Creator c) {
            return readTypedObject(parcel, c);
        }
        public static void writeTypedValue(Parcel parcel, Parcelable value, int parcelableFlags) {
            writeTypedObject(parcel, value, parcelableFlags);
        }
    }

}
