/*
 * Defines the service contract that the app calls. The Proxy writes the interface token and each
 * call's arguments, makes a blocking transaction, then reads an exception marker and an int
 * result. The stub's onTransact reads the same arguments, calls the implementation and writes the
 * marker and result back. registerCallback carries the app's IInteractionClient binder, which the
 * service can later call one-way.
 */
package app.interaction.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The modem interaction service's binder interface: the app registers its callback, asks for the
 * service's status and sends notifications and state settings. Each call answers 0 on success,
 * else an error code.
 */
public interface IInteractionService extends IInterface {
    String DESCRIPTOR = "app.interaction.ipc.IInteractionService";

    int registerCallback(IInteractionClient callback, int clientId) throws RemoteException;

    int getStatus() throws RemoteException;

    int sendNotify(CommonArg arg) throws RemoteException;

    int sendSetState(CommonArg arg) throws RemoteException;

    /**
     * The service's side; asInterface gives the app a proxy of a remote service.
     */
    abstract class IInteractionServiceStub extends Binder implements IInteractionService {
        /**
         * Proxy.call and onTransact choose the argument layout by these code values, so the two
         * sides must stay in step.
         */
        static final int TRANSACTION_REGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_GET_STATUS = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_SEND_NOTIFY = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_SEND_SET_STATE = IBinder.FIRST_CALL_TRANSACTION + 3;

        public IInteractionServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object in the same process, else a Proxy.
         */
        public static IInteractionService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInteractionService) {
                return (IInteractionService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the presence flag, then a CommonArg, or gives null when the flag is 0. This is the
         * same layout Proxy.call writes when hasArg is true.
         */
        private static CommonArg readArg(Parcel data) {
            return data.readInt() != 0 ? CommonArg.CREATOR.createFromParcel(data) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int result;
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_REGISTER_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    // The client binder goes through asInterface, so a callback from the same
                    // process is used directly and one from another process through its Proxy. A
                    // null binder gives null.
                    IInteractionClient client =
                        IInteractionClient.IInteractionClientStub.asInterface(data.readStrongBinder());
                    // The client id is read after the binder, which matches the order in which
                    // Proxy.call writes them.
                    result = registerCallback(client, data.readInt());
                    break;
                case TRANSACTION_GET_STATUS:
                    data.enforceInterface(DESCRIPTOR);
                    result = getStatus();
                    break;
                case TRANSACTION_SEND_NOTIFY:
                    data.enforceInterface(DESCRIPTOR);
                    result = sendNotify(readArg(data));
                    break;
                case TRANSACTION_SEND_SET_STATE:
                    data.enforceInterface(DESCRIPTOR);
                    result = sendSetState(readArg(data));
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Each handled method ends here: the no-exception marker first, then the result, which
            // is the order Proxy.call reads them back.
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private static class Proxy implements IInteractionService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Builds the request by code. registerCallback sends a binder and a client id; calls
             * with hasArg send a presence flag and possibly a CommonArg; getStatus sends only the
             * token. Flags 0 makes the transaction synchronous, so this blocks until the service
             * answers.
             */
            private int call(int code, CommonArg arg, IInteractionClient client, int clientId, boolean hasArg)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_REGISTER_CALLBACK) {
                        // A null callback is written as a null binder, which onTransact turns back
                        // into null through asInterface.
                        data.writeStrongBinder(client != null ? client.asBinder() : null);
                        data.writeInt(clientId);
                    } else if (hasArg) {
                        if (arg != null) {
                            data.writeInt(1);
                            arg.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    // readException rethrows an exception the service wrote in place of the
                    // no-exception marker; only after that is the int result read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both pooled parcels are returned in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int registerCallback(IInteractionClient callback, int clientId) throws RemoteException {
                return call(TRANSACTION_REGISTER_CALLBACK, null, callback, clientId, false);
            }

            @Override
            public int getStatus() throws RemoteException {
                return call(TRANSACTION_GET_STATUS, null, null, 0, false);
            }

            @Override
            public int sendNotify(CommonArg arg) throws RemoteException {
                return call(TRANSACTION_SEND_NOTIFY, arg, null, 0, true);
            }

            @Override
            public int sendSetState(CommonArg arg) throws RemoteException {
                return call(TRANSACTION_SEND_SET_STATE, arg, null, 0, true);
            }
        }
    }
}
