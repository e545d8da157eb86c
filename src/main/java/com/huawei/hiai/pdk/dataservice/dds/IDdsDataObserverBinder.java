/*
 * Binder interface that carries DdsChangedData change notices across processes. Stub is the
 * receiving side: it decodes onTransact calls and invokes onChange on itself. Proxy is the sending
 * side: it writes the same layout into a Parcel and transacts it, namely an interface token, a 1/0
 * presence flag, then the data. asInterface picks between the two, and a process-wide default
 * implementation can take calls the remote side did not handle.
 */
package com.huawei.hiai.pdk.dataservice.dds;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IDdsDataObserverBinder 同步监听回调接口
 *
 */
public interface IDdsDataObserverBinder extends IInterface {
    /**
     * stub内部类，接收远端调用并分发给onChange
     *
     */
    abstract class Stub extends Binder implements IDdsDataObserverBinder {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.dataservice.dds.IDdsDataObserverBinder";

        /**
         * Code 1 equals IBinder.FIRST_CALL_TRANSACTION. Proxy.onChange sends this code and
         * onTransact switches on it, so the two must stay equal.
         */
        static final int TRANSACTION_onChange = 1;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in asInterface
            // can find it within the same process.
            this.attachInterface((IInterface)this, DESCRIPTOR);
        }

        /**
         * 将IBinder转换IDdsDataObserverBinder
         *
         * @param obj 待转换的IBinder对象
         * @return IDdsDataObserverBinder接口
         */
        public static IDdsDataObserverBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder lives in this process, the local Stub is returned and calls skip
            // marshalling. Otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IDdsDataObserverBinder)) {
                return (IDdsDataObserverBinder)iin;
            }
            return new Proxy(obj);
        }

        public static IDdsDataObserverBinder getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IDdsDataObserverBinder impl) {
            // Only the first non-null implementation is kept.
            if ((Proxy.sDefaultImpl == null) && (impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query, so a caller can check which interface
                // this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onChange: {
                    // enforceInterface throws SecurityException when the Parcel's token differs
                    // from DESCRIPTOR, so mismatched callers never reach onChange.
                    data.enforceInterface(DESCRIPTOR);
                    DdsChangedData _arg0;
                    // A flag of 0 means the sender passed null. For example, Proxy.onChange(null)
                    // writes 0, and the call arrives here as onChange(null).
                    if ((0 != data.readInt())) {
                        _arg0 = DdsChangedData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onChange(_arg0);
                    // Marks the reply as successful; Proxy's readException reads this marker.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes other than these two are left to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IDdsDataObserverBinder {
            /**
             * Shared by every Proxy and set only through Stub.setDefaultImpl.
             */
            public static IDdsDataObserverBinder sDefaultImpl;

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

            /**
             * onChange监听底层回调上报的函数
             *
             * @param ddsChangedData 同步返回的数据类型
             * @throws RemoteException 远端调用异常
             */
            @Override
            public void onChange(DdsChangedData ddsChangedData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (ddsChangedData != null) {
                        _data.writeInt(1);
                        ddsChangedData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // transact returns false when the remote side did not handle the code. In that
                    // case, if a default implementation is set, the call goes to it locally and
                    // readException is skipped.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onChange, _data, _reply, 0);
                    if (!_status && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onChange(ddsChangedData);
                        return;
                    }
                    // Rethrows in this process any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Parcels from obtain() go back to the pool on every path, including the early
                    // return and thrown exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Ignores every change, and asBinder returns null because no Binder stands behind it.
     */
    class Default implements IDdsDataObserverBinder {
        @Override
        public void onChange(DdsChangedData ddsChangedData) throws RemoteException {}

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * IDdsDataObserverBinder onChange监听底层回调上报的函数
     *
     * @param ddsChangedData 同步返回的数据类型
     * @throws RemoteException 远端调用异常
     */
    void onChange(DdsChangedData ddsChangedData) throws RemoteException;
}
