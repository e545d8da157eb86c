package app.remote.dispatch;

import velritra.openservice.aidl.IVelriTraOpenService;

import android.os.RemoteException;

/**
 * 远程函数接口，用于定义在 ServiceClient 中执行的远程操作
 *
 * @param <R> 返回值类型
 */
public interface RemoteFunction<R> {
    /**
     * Runs one call on the bound service; RemoteException is left to the caller to handle.
     */
    R apply(IVelriTraOpenService service) throws RemoteException;
}
