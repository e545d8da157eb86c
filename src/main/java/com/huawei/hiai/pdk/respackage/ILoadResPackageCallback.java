/*
 * Defines a Binder callback that carries a resource package load's progress and final results
 * between processes. A receiver extends Stub, and onTransact unpacks each incoming transaction and
 * calls its own onResult or onProgress. A sender wraps the remote IBinder in Proxy, which packs
 * the arguments into a Parcel and transacts them. Both sides must agree on the descriptor, the
 * transaction codes and the order in which arguments are written.
 */
package com.huawei.hiai.pdk.respackage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Description:下载资源包回调接口
 */
public interface ILoadResPackageCallback extends IInterface {
    /**
     * 下载资源结果回调
     *
     * @param resultCode 结果码
     * @param resultList 资源包下载结果列表
     * @throws RemoteException RemoteException
     */
    void onResult(int resultCode, List<ResPackageLoadResult> resultList) throws RemoteException;

    /**
     * 下载资源进度回调
     *
     * @param progress 下载进度
     * @throws RemoteException RemoteException
     */
    void onProgress(int progress) throws RemoteException;

    /**
     * The receiving side subclasses this and implements onResult and onProgress; attaching itself
     * as the local interface lets a same-process caller reach it without marshalling.
     */
    abstract class Stub extends Binder implements ILoadResPackageCallback {
        /**
         * Proxy sends these codes and onTransact switches on them, so changing a code on only one
         * side sends the call to the default branch instead.
         */
        static final int TRANSACTION_ONRESULT = 1;

        static final int TRANSACTION_ONPROGRESS = 2;

        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.example.pdkdemo.ILoadResPackageCallback";

        /**
         * Construct the Stub and attach it to the interface. This Stub is typically obtained
         * through the {@link #asInterface} method.
         */
        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface in asInterface find this
            // object.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an Binder object into an ILoadResPackageCallback interface, generating a proxy if
         * needed.
         */
        public static ILoadResPackageCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            // In the same process this returns the Stub itself, so calls go straight to it; for a
            // binder from another process it returns null and a Proxy is built instead.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (((iInterface != null) && (iInterface instanceof ILoadResPackageCallback))) {
                return ((ILoadResPackageCallback) iInterface);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(
                int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without checking the token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_ONRESULT: {
                    // Parcel.enforceInterface throws SecurityException when the caller's token
                    // does not match the descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    // Reads the arguments in the same order Proxy.onResult wrote them, an int
                    // followed by a typed list; a null list written by writeTypedList comes back
                    // as null.
                    List<ResPackageLoadResult> resultList = data.createTypedArrayList(ResPackageLoadResult.CREATOR);
                    this.onResult(resultCode, resultList);
                    // Marks the reply as successful, so reply.readException in the Proxy returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ONPROGRESS: {
                    data.enforceInterface(DESCRIPTOR);
                    int progress = data.readInt();
                    this.onProgress(progress);
                    reply.writeNoException();
                    return true;
                }
                // Codes not handled here go to Binder's default handling.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements ILoadResPackageCallback {
            private IBinder mRemote;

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
            public void onResult(int resultCode, List<ResPackageLoadResult> resultList) throws RemoteException {
                // Both parcels come from a pool and are recycled in the finally block, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(resultCode);
                    data.writeTypedList(resultList);
                    // Flag 0 makes a blocking two-way call: the caller waits until the remote
                    // onTransact has finished.
                    mRemote.transact(Stub.TRANSACTION_ONRESULT, data, reply, 0);
                    // Rethrows in this process any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgress(int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(progress);
                    mRemote.transact(Stub.TRANSACTION_ONPROGRESS, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
