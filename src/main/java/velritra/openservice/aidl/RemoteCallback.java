/*
 * Returns a result to a caller over Binder as a result code, a data string and a reserved string.
 * The receiver extends RemoteCallbackStub and implements onResult; the sender gets a
 * RemoteCallback from asInterface, which returns the local stub when one is registered under
 * DESCRIPTOR and otherwise a RemoteCallbackProxy. The proxy writes the token, the int and the two
 * strings and sends code 1 one-way, and onTransact checks the token and reads them back in that
 * order before calling onResult.
 */
package velritra.openservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class RemoteCallbackStub extends Binder implements RemoteCallback {
        public static final String DESCRIPTOR = "com.huawei.velritra.service.aidl.IRemoteCallback";

        public static final int TRANSACTION_onResult = 1;

        /**
         * Construct the stub at attach it to the interface.
         */
        public RemoteCallbackStub() {
            // This registration lets asInterface return the stub itself in the same process, so
            // onResult runs directly without a Parcel.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a RemoteCallback interface,
         * generating a proxy if needed.
         * @param obj obj
         * @return RemoteCallback
         */
        public static RemoteCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RemoteCallback))) {
                return ((RemoteCallback) iin);
            }
            // For a binder from another process every onResult call is marshalled by this proxy.
            return new RemoteCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    // Throws SecurityException if the token written first is not this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode;
                    resultCode = data.readInt();
                    String resultData;
                    resultData = data.readString();
                    String reserver;
                    // Reads follow the proxy's writes exactly, int then data then reserver;
                    // changing the order on one side only would shift every value.
                    reserver = data.readString();
                    this.onResult(resultCode, resultData, reserver);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class RemoteCallbackProxy implements RemoteCallback {
            public IBinder mRemote;

            /**
             * RemoteCallbackProxy
             * @param remote remote
             */
            public RemoteCallbackProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * getInterfaceDescriptor
             * @return DESCRIPTOR
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(int resultCode, String data, String reserver) throws RemoteException {
                // Named data1 because the parameter data already holds the result text.
                Parcel data1 = Parcel.obtain();
                try {
                    data1.writeInterfaceToken(DESCRIPTOR);
                    data1.writeInt(resultCode);
                    data1.writeString(data);
                    data1.writeString(reserver);
                    // FLAG_ONEWAY, the IBinder constant reached through the enclosing Binder
                    // subclass, with a null reply makes this return without waiting, so errors in
                    // the remote onResult are not reported here.
                    mRemote.transact(TRANSACTION_onResult, data1, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the Parcel is returned even when transact throws
                    // RemoteException.
                    data1.recycle();
                }
            }
        }
    }

    /**
     * onResult.
     * @param resultCode resultCode
     * @param data data
     * @param reserver 保留
     * @throws RemoteException 未知异常
     */
    void onResult(int resultCode, String data, String reserver) throws RemoteException;
}
