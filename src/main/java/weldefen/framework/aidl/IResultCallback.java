/*
 * Defines a one-method binder callback that carries a request message, an int code, a message and
 * a content string. RemoteResultCallback is the receiving side: it attaches itself under
 * DESCRIPTOR, unpacks the four values for TRANSACTION_onResult and calls the subclass's onResult.
 * CommCallbackProxy is the sending side: it writes the same four values in the same order and
 * sends them one-way. asInterface chooses between the two for a given binder.
 */
package weldefen.framework.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result callback interface
 */
public interface IResultCallback
    extends IInterface {
    public static abstract class RemoteResultCallback extends Binder implements IResultCallback {
        /**
         * AIDL interface name
         */
        public static final String DESCRIPTOR = "com.huawei.weldefen.framework.aidl.ICommCallback";

        /**
         * AIDL interface code for onResult function call
         */
        public static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION);

        public RemoteResultCallback() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object itself when the binder lives in this process and was attached
         * under DESCRIPTOR, which skips parcel marshalling. Otherwise it wraps the binder in a
         * proxy. A null binder gives null.
         */
        public static IResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IResultCallback)) {
                return (IResultCallback) iin;
            }
            return new CommCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // The four reads must follow the proxy's write order (string, int, string,
                    // string), or values land in the wrong parameters.
                    data.enforceInterface(DESCRIPTOR);
                    final String requestMsg = data.readString();
                    final int resultCode = data.readInt();
                    final String resultMsg = data.readString();
                    final String resultContent = data.readString();

                    // No reply is written, because the proxy sends one-way with a null reply
                    // parcel. Any result of onResult therefore never reaches the caller.
                    this.onResult(requestMsg, resultCode, resultMsg, resultContent);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class CommCallbackProxy implements IResultCallback {
            public IBinder binder;

            public CommCallbackProxy(IBinder obj) {
                binder = obj;
            }

            public String getDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void onResult(String requestMsg, int retCode, String retMsg, String result)
                throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(requestMsg);
                    data.writeInt(retCode);
                    data.writeString(retMsg);
                    data.writeString(result);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so the
                    // caller gets no result and no remote exception back. That is why no reply
                    // parcel is obtained.
                    binder.transact(TRANSACTION_onResult, data, null, FLAG_ONEWAY);
                }
                finally {
                    // The parcel is recycled in finally so it returns to the pool even if writing
                    // or transact throws.
                    data.recycle();
                }
            }
        }
    }

    /**
     * On the receiving side this is called from onTransact with the unpacked values. On the proxy
     * it marshals them and sends them instead.
     */
    void onResult(String requestMsg, int retCode, String retMsg, String resultContent)
        throws RemoteException;
}
