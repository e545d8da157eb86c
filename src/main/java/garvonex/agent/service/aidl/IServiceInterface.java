/*
 * Implements the client side of a binder service through IServiceInterfaceProxy. The proxy wraps a
 * remote IBinder and turns each of the six methods into one synchronous transaction. It writes the
 * interface token, then the string argument or the callback binder if there is one, and reads back
 * an exception header followed by an int result. Each call obtains two Parcels and recycles them
 * in finally, so both go back to the pool even when transact or readException throws.
 */
package garvonex.agent.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceInterface extends IInterface {
	// Binder transaction codes
	static final int QUERY_MODEM_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION;
	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION, which is 1, so REGISTER_CALLBACK is 2 and
	 * UNREGISTER_CALLBACK is 6. Inserting a code in the middle shifts every later one and no
	 * longer matches a service built on the old numbering.
	 */
	static final int REGISTER_CALLBACK_TRANSACTION = QUERY_MODEM_TRANSACTION + 1;
	static final int GET_STATUS_TRANSACTION = QUERY_MODEM_TRANSACTION + 2;
	static final int DISABLE_TRANSACTION = QUERY_MODEM_TRANSACTION + 3;
	static final int ENABLE_TRANSACTION = QUERY_MODEM_TRANSACTION + 4;
	static final int UNREGISTER_CALLBACK_TRANSACTION = QUERY_MODEM_TRANSACTION + 5;

    public abstract int queryModem(String reportParams) throws RemoteException;
    public abstract int registerCallback(final IClientInterface callback) throws RemoteException;
    public abstract int getStatus() throws RemoteException;
    public abstract int disable(String reportParams) throws RemoteException;
    public abstract int enable(String reportParams) throws RemoteException;
    public abstract int unregisterCallback() throws RemoteException;

    abstract class IServiceInterfaceStub extends Binder implements IServiceInterface {
        public static final int DEFAULT_VALUE = 0;

        /**
         * Holds only the remote binder. Every method marshals its arguments into a fresh parcel
         * and blocks on transact until the service replies.
         */
        public static class IServiceInterfaceProxy implements IServiceInterface {
            public IBinder remote;

            public IServiceInterfaceProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int queryModem(String reportParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel res = Parcel.obtain();
                try {
                    // The token must come first so the service's interface check passes before it
                    // reads the string. A null reportParams is written as a null string marker.
                    data.writeInterfaceToken("com.huawei.hms5gkit.agentservice.IServiceInterface");
                    data.writeString(reportParams);
                    // Flag 0 makes this a two-way call, so the thread blocks until the reply
                    // parcel is filled.
                    boolean status = remote.transact(QUERY_MODEM_TRANSACTION, data, res, 0);

                    if (!status) {
                        int defaultValue = IServiceInterfaceStub.DEFAULT_VALUE;
                    }
                    // readException rethrows an exception the service wrote into the reply. Only
                    // when none was written does the following int hold the result.
                    res.readException();
                    return res.readInt();
                } finally {
                    // Both parcels came from the shared pool, and recycling them in finally
                    // returns them even on exceptions. Neither may be used after this.
                    res.recycle();
                    data.recycle();
                }
            }

            public int registerCallback(IClientInterface callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel res = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms5gkit.agentservice.IServiceInterface");
                    // A non-null callback is cast to IClientInterfaceStub, so any other
                    // IClientInterface implementation throws ClassCastException here. The service
                    // receives a reference to the local stub, and transactions it sends back
                    // arrive in that stub's onTransact.
                    data.writeStrongBinder((callback != null) ? (IClientInterface.IClientInterfaceStub) callback : null);
                    boolean status = remote.transact(REGISTER_CALLBACK_TRANSACTION, data, res, 0);

                    if (!status) {
                        int defaultValue = IServiceInterfaceStub.DEFAULT_VALUE;
                    }
                    res.readException();
                    return res.readInt();
                } finally {
                    res.recycle();
                    data.recycle();
                }
            }

            public int getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel res = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.hms5gkit.agentservice.IServiceInterface");
                    // getStatus sends only the token, so the service reads no arguments for this
                    // code.
                    boolean status = remote.transact(GET_STATUS_TRANSACTION, data, res, 0);
                    if (!status) {
                        int defaultValue = IServiceInterfaceStub.DEFAULT_VALUE;
                    }
                    res.readException();
                    return res.readInt();
                } finally {
                    res.recycle();
                    data.recycle();
                }
            }

            public int disable(String reportParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel res = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms5gkit.agentservice.IServiceInterface");
                    data.writeString(reportParams);
                    boolean status = remote.transact(DISABLE_TRANSACTION, data, res, 0);
                    if (!status) {
                        int defaultValue = IServiceInterfaceStub.DEFAULT_VALUE;
                    }
                    res.readException();
                    return res.readInt();
                } finally {
                    res.recycle();
                    data.recycle();
                }
            }

            public int enable(String reportParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel res = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms5gkit.agentservice.IServiceInterface");
                    data.writeString(reportParams);
                    boolean status = remote.transact(ENABLE_TRANSACTION, data, res, 0);
                    if (!status) {
                        int defaultValue = IServiceInterfaceStub.DEFAULT_VALUE;
                    }
                    res.readException();
                    return res.readInt();
                } finally {
                    res.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes back the callback that registerCallback gave the service.
             */
            public int unregisterCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel res = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms5gkit.agentservice.IServiceInterface");
                    // The boolean from transact is not read here, and the reply is parsed the same
                    // way either way.
                    remote.transact(UNREGISTER_CALLBACK_TRANSACTION, data, res, 0);
                    res.readException();
                    return res.readInt();
                } finally {
                    res.recycle();
                    data.recycle();
                }
            }
        }
    }
}
