/*
 * Receives the progress and the result of a plugin install from another process. Stub registers
 * under its descriptor, and onTransact turns transaction 1 into onResult and transaction 2 into
 * onProgress. Each call carries one int, and the app's subclass implements both methods.
 */
package com.huawei.hiai.pdk.pluginservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of a plugin install (IPluginService.startInstallPlugin): the progress and the
 * result code (0 is success).
 */
public interface ILoadPluginCallback extends IInterface {
    void onResult(int resultCode) throws RemoteException;

    void onProgress(int percent) throws RemoteException;

    /**
     * Binder base of the app's callback: transaction 1 is onResult, 2 onProgress.
     */
    abstract class Stub extends Binder implements ILoadPluginCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Both call codes share the token check and the empty reply, so only the method called
            // differs between them. A token mismatch throws before the int is read.
            if (code == FIRST_CALL_TRANSACTION || code == FIRST_CALL_TRANSACTION + 1) {
                data.enforceInterface(DESCRIPTOR);
                if (code == FIRST_CALL_TRANSACTION) {
                    onResult(data.readInt());
                } else {
                    onProgress(data.readInt());
                }
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            // Answers the descriptor query, and any other code falls to Binder's default handling.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
