/*
 * Defines the binder contract for the app's callback. The stub's onTransact unpacks each incoming
 * transaction by its code and calls callback or changeState. The Proxy packs the same arguments in
 * the same order and sends them one-way, so the service never waits and gets no reply. Both sides
 * must agree on the descriptor and the transaction codes.
 */
package app.interaction.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's callback that the modem interaction service calls: answers to requests, and changes
 * of the service's state. Both calls are one-way.
 */
public interface IInteractionClient extends IInterface {
    String DESCRIPTOR = "app.interaction.ipc.IInteractionClient";

    void callback(CommonArg commonArg) throws RemoteException;

    void changeState(int type, Map info) throws RemoteException;

    /**
     * The app's side; the service reaches it through asInterface's proxy.
     */
    abstract class IInteractionClientStub extends Binder implements IInteractionClient {
        /**
         * callback and changeState are told apart only by these codes, so the Proxy and onTransact
         * must use the same values.
         */
        static final int TRANSACTION_CALLBACK = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_CHANGE_STATE = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * attachInterface lets queryLocalInterface return this object, which is how asInterface
         * skips the Proxy within one process.
         */
        public IInteractionClientStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object in the same process, else a Proxy.
         */
        public static IInteractionClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInteractionClient) {
                return (IInteractionClient) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int marks whether an argument follows: 0 gives null, and any other
                    // value parses a CommonArg from the rest of the parcel.
                    callback(data.readInt() != 0 ? CommonArg.CREATOR.createFromParcel(data) : null);
                    return true;
                case TRANSACTION_CHANGE_STATE:
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    // readMap fills the map it is given, so a new HashMap is made first and then
                    // handed to changeState.
                    Map info = new HashMap();
                    data.readMap(info, IInteractionClient.class.getClassLoader());
                    changeState(type, info);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IInteractionClient {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void callback(CommonArg commonArg) throws RemoteException {
                // The pooled parcel is recycled in finally, even when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (commonArg != null) {
                        // This presence flag is read by onTransact before parsing; 0 stands for a
                        // null argument.
                        data.writeInt(1);
                        commonArg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns without waiting for the app, so no reply parcel is used
                    // and nothing the callback throws comes back here.
                    remote.transact(TRANSACTION_CALLBACK, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void changeState(int type, Map info) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    // writeMap uses Parcel's generic encoding, so the map's keys and values must
                    // be types that writeValue accepts.
                    data.writeMap(info);
                    remote.transact(TRANSACTION_CHANGE_STATE, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
