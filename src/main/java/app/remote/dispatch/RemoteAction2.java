/*
 * Callback that makes one remote call with no result and may throw RemoteException.
 */
package app.remote.dispatch;

import velritra.openservice.aidl.IVelriTraOpenService;

import android.os.RemoteException;

/**
 * 远程无返回执行操作
 */
public interface RemoteAction2 {
    void apply(IVelriTraOpenService service) throws RemoteException;
}
