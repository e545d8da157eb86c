/*
 * Defines a Binder IPC contract with two calls, updateData and deleteData, and the AIDL-style code
 * that carries them between processes. A client passes a service binder to Stub.asInterface and
 * gets either the in-process implementation or a Proxy. Each Proxy method writes the interface
 * token, a presence flag plus the metadata, its other arguments and the callback binder into a
 * Parcel, then sends it under a transaction code. On the service side, Stub.onTransact checks the
 * token, reads the fields back in the same order and calls the abstract method that the service
 * subclass implements. The reply carries only the exception status, so any result has to come back
 * through the IDataServiceCallback binder.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDataService extends IInterface {
    /**
     * delete data
     *
     * @param metadata Request information
     * @param callback callback method
     * @throws RemoteException
     */
    void deleteData(IdsEntitiesMetadata metadata, IDataServiceCallback callback) throws RemoteException;

    /**
     * insert or update data
     *
     * @param metadata Request information
     * @param data     Data content
     * @param result   Data operation result
     * @param callback callback method
     * @throws RemoteException
     */
    void updateData(IdsEntitiesMetadata metadata, String data, String result, IDataServiceCallback callback) throws RemoteException;

    /**
     * Service-side base class: a Binder that registers itself under DESCRIPTOR, so same-process
     * callers receive it directly, and that decodes incoming transactions into calls on the
     * abstract methods.
     */
    abstract class Stub extends Binder implements IDataService {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.dataservice.IDataService";
        /**
         * Proxy and onTransact must use the same transaction codes; changing either value breaks
         * calls between peers built with different values.
         */
        static final int TRANSACTION_DELETE_DATA = 2;
        static final int TRANSACTION_UPDATE_DATA = 1;

        /**
         * Returns null for a null binder. If the binder is in this process and was registered with
         * the same descriptor, queryLocalInterface returns the Stub itself and no parceling
         * happens. Otherwise a Proxy wraps the binder, and each call becomes a transact.
         */
        public static IDataService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDataService)) {
                return new Proxy(iBinder);
            }
            return (IDataService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * attachInterface makes queryLocalInterface return this object for DESCRIPTOR, which is
         * what lets asInterface skip the Proxy for in-process callers.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Dispatches by code: INTERFACE_TRANSACTION is answered with the descriptor, code 1
         * decodes updateData, code 2 decodes deleteData, and any other code goes to Binder's
         * default handling. enforceInterface throws a SecurityException if the token written by
         * the caller does not match DESCRIPTOR.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != INTERFACE_TRANSACTION) {
                IdsEntitiesMetadata idsEntitiesMetadata = null;
                if (code != TRANSACTION_UPDATE_DATA) {
                    if (code != TRANSACTION_DELETE_DATA) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 0 means the caller passed null metadata, so the service
                    // method receives null. Any non-zero value means a parcelled
                    // IdsEntitiesMetadata follows.
                    if (data.readInt() != 0) {
                        idsEntitiesMetadata = IdsEntitiesMetadata.CREATOR.createFromParcel(data);
                    }
                    // readStrongBinder yields null when the proxy wrote a null callback, and
                    // asInterface then passes null on to the service.
                    deleteData(idsEntitiesMetadata, IDataServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    // The proxy's reply.readException reads this marker first; without it the
                    // client would misread the reply.
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    idsEntitiesMetadata = IdsEntitiesMetadata.CREATOR.createFromParcel(data);
                }
                // The two strings are read in the order of updateData's data and result arguments. This must match the two
                // writeString calls in Proxy.updateData.
                updateData(idsEntitiesMetadata, data.readString(), data.readString(), IDataServiceCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * Client-side implementation that marshals each call into a Parcel and blocks in transact
         * until the remote side replies, because flags are 0 rather than FLAG_ONEWAY.
         */
        public static class Proxy implements IDataService {
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.hiai.pdk.dataservice.IDataService
            public void updateData(IdsEntitiesMetadata idsEntitiesMetadata, String data, String result, IDataServiceCallback iDataServiceCallback) throws RemoteException {
                // Both parcels come from the Parcel pool and are returned to it in the finally
                // block, even if transact or readException throws.
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The presence flag comes before the metadata: 1 followed by its fields, or 0
                    // alone for null. This matches the readInt check in onTransact.
                    if (idsEntitiesMetadata != null) {
                        request.writeInt(1);
                        idsEntitiesMetadata.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    request.writeString(data);
                    request.writeString(result);
                    // A null callback is written as a null binder rather than skipped, so the
                    // field positions stay the same for onTransact.
                    request.writeStrongBinder(iDataServiceCallback != null ? iDataServiceCallback.asBinder() : null);
                    // With flags 0 this is a two-way call, and the thread waits for the service's
                    // reply. readException then rethrows any exception the service side reported.
                    this.mRemote.transact(TRANSACTION_UPDATE_DATA, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override // com.huawei.hiai.pdk.dataservice.IDataService
            public void deleteData(IdsEntitiesMetadata idsEntitiesMetadata, IDataServiceCallback iDataServiceCallback) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (idsEntitiesMetadata != null) {
                        request.writeInt(1);
                        idsEntitiesMetadata.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    // Same layout as updateData minus the two strings: token, presence flag and
                    // metadata, then the callback binder.
                    request.writeStrongBinder(iDataServiceCallback != null ? iDataServiceCallback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_DELETE_DATA, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }
}
