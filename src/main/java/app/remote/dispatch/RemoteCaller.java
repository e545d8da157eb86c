/*
 * Runs one call against the open service from VelriTraServiceManager and handles both failure
 * paths the same way. callWithDefault returns the caller's default when no service is available or
 * the call throws RemoteException, while callVoid does nothing in those cases. Both log the
 * RemoteException under TAG.
 */
package app.remote.dispatch;

import velritra.openservice.aidl.IVelriTraOpenService;
import weldefen.ipc.service.VelriTraServiceManager;

import android.os.RemoteException;

/**
 * 远程调用执行器，统一处理远程调用的公共流程
 */
public class RemoteCaller {
    public static final String TAG = "IIl";

    public static <T> T callWithDefault(RemoteFunction<T> function, T defaultValue) {
        IVelriTraOpenService service = VelriTraServiceManager.getInstance().getService();
        if (service == null) {
            return defaultValue;
        }
        try {
            // Only RemoteException is caught; any other exception thrown by the function reaches
            // the caller.
            return function.apply(service);
        } catch (RemoteException e) {
            Logger2.error(true, TAG, "executeAidlFunction, RemoteException");
            return defaultValue;
        }
    }

    public static void callVoid(RemoteAction2 action) {
        IVelriTraOpenService service = VelriTraServiceManager.getInstance().getService();
        if (service == null) {
            return;
        }
        try {
            action.apply(service);
        } catch (RemoteException e) {
            Logger2.error(true, TAG, "executeAidlFunction, RemoteException");
        }
    }
}
