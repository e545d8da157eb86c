/*
 * Binder interface to a remote card service, with operations to add, show, update, remove and
 * query cards and to register a callback. RemoteCardStub.asInterface turns an IBinder into a
 * RemoteCardService: it returns the local object when the binder lives in this process and
 * otherwise wraps it in RemoteCardProxy. Each proxy method writes the interface token and its
 * arguments into a Parcel, calls transact with a fixed code, rethrows any exception the remote
 * side wrote into the reply, reads the result, and recycles both parcels. The codes are addCard 1,
 * showCard 2, removeCard 3, updateCard 4, getCardInfo 5 and registerCallback 6, and the receiving
 * side must decode them with the same numbering and argument order.
 */
package com.huawei.hicarsdk.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.widget.RemoteViews;

import com.huawei.hicarsdk.callback.RemoteCardCallback;

/**
 * Each method throws RemoteException when the binder call to the other process fails.
 */
public interface RemoteCardService extends android.os.IInterface {
    /**
     * Returns whatever int the remote side writes after its exception header.
     */
    int addCard(String packageName, Bundle bundle) throws android.os.RemoteException;

    Bundle getCardInfo(int i) throws android.os.RemoteException;

    void updateCard(int i, Bundle bundle) throws android.os.RemoteException;

    void registerCallback(String packageName, String className, RemoteCardCallback callback) throws android.os.RemoteException;

    void removeCard(int i) throws android.os.RemoteException;

    void showCard(int i, RemoteViews views, Bundle bundle) throws android.os.RemoteException;

    abstract class RemoteCardStub extends Binder implements RemoteCardService {
        public static final int DEFAULT_CODE;
        private static final String DESCRIPTOR;

        /**
         * A null binder yields null, so callers must check the result before use.
         */
        public static RemoteCardService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface only returns an object when the binder was created in this
            // process under the same descriptor.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof RemoteCardService)) {
                return (RemoteCardService) iInterface;
            }
            // Otherwise every call goes through the proxy and crosses processes.
            return new RemoteCardProxy(obj);
        }

        public static class RemoteCardProxy implements RemoteCardService {
            /**
             * The raw binder all transactions are sent on; asBinder hands it back unchanged.
             */
            public IBinder mRemote;

            public RemoteCardProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int addCard(String packageName, Bundle bundle) throws android.os.RemoteException {
                int i;
                // Both parcels come from the platform pool and are returned to it in the finally
                // block, even when an exception is thrown.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first so the receiver can verify that the caller is
                    // speaking this interface.
                    data.writeInterfaceToken(RemoteCardService.RemoteCardStub.DESCRIPTOR);
                    data.writeString(packageName);
                    // A nullable bundle is sent as a presence flag, 1 followed by its contents or
                    // 0 alone, and the receiver reads the flag first.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes this a two-way call that blocks until the remote side replies.
                    if (!this.mRemote.transact(1, data, reply, 0)) {
                        i = RemoteCardService.RemoteCardStub.DEFAULT_CODE;
                    }
                    // Must run before reading results, because the reply starts with an exception
                    // header; a remote failure is rethrown here.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getCardInfo(int cardId) throws android.os.RemoteException {
                Bundle _result;
                int i;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(RemoteCardService.RemoteCardStub.DESCRIPTOR);
                    // The card id is the only argument.
                    _data.writeInt(cardId);
                    if (!this.mRemote.transact(5, _data, _reply, 0)) {
                        i = RemoteCardService.RemoteCardStub.DEFAULT_CODE;
                    }
                    _reply.readException();
                    // The reply carries its own presence flag: non-zero means a Bundle follows,
                    // zero gives null.
                    if (_reply.readInt() != 0) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateCard(int cardId, Bundle data) throws android.os.RemoteException {
                int i;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(RemoteCardService.RemoteCardStub.DESCRIPTOR);
                    _data.writeInt(cardId);
                    // The bundle is always marked present with flag 1 and written, so data is
                    // expected to be non-null.
                    _data.writeInt(1);
                    data.writeToParcel(_data, 0);
                    if (!this.mRemote.transact(4, _data, _reply, 0)) {
                        i = RemoteCardService.RemoteCardStub.DEFAULT_CODE;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(String packageName, String className, RemoteCardCallback callback) throws android.os.RemoteException {
                int i;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(RemoteCardService.RemoteCardStub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(className);
                    // A null callback is sent as a null binder; otherwise its binder is sent so
                    // the remote side can call back into this process.
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // Code 6 matches registerCallback on the receiving side.
                    if (!this.mRemote.transact(6, _data, _reply, 0)) {
                        i = RemoteCardService.RemoteCardStub.DEFAULT_CODE;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeCard(int cardId) throws android.os.RemoteException {
                int i;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(RemoteCardService.RemoteCardStub.DESCRIPTOR);
                    _data.writeInt(cardId);
                    // Code 3 matches removeCard on the receiving side.
                    if (!this.mRemote.transact(3, _data, _reply, 0)) {
                        i = RemoteCardService.RemoteCardStub.DEFAULT_CODE;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void showCard(int cardId, RemoteViews views, Bundle bundle) throws android.os.RemoteException {
                int i;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(RemoteCardService.RemoteCardStub.DESCRIPTOR);
                    _data.writeInt(cardId);
                    // views and bundle each get their own presence flag, written in that order, so
                    // the receiver must read them in the same order.
                    if (views != null) {
                        _data.writeInt(1);
                        views.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 2 matches showCard on the receiving side.
                    if (!this.mRemote.transact(2, _data, _reply, 0)) {
                        i = RemoteCardService.RemoteCardStub.DEFAULT_CODE;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static {
            // Both processes must use this exact descriptor, or the interface token check fails
            // and queryLocalInterface finds nothing.
            DESCRIPTOR = "com.huawei.hicar.IRemoteCardService";
            DEFAULT_CODE = 0;
        }
    }
}
