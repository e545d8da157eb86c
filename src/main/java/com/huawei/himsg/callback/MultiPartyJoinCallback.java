package com.huawei.himsg.callback;

import android.os.Binder;
import android.os.RemoteException;

import com.huawei.hwvoipservice.mpc.IMultiPartyJoinCallback;

/**
 * 多方通话回调类
 */

public abstract class MultiPartyJoinCallback extends IMultiPartyJoinCallback.Stub {

    /**
     * 加会状态回调
     *
     * @param statusCode 返回码
     * @param statusMsg  返回信息
     * @throws RemoteException
     */
    @Override
    public void onMpJoin(int statusCode, String statusMsg) throws RemoteException {
        // 清除进程的远程调用标识。
        Binder.clearCallingIdentity();
        // Runs after the calling identity is cleared, so processCallback is not handled under the
        // remote caller's identity.
        processCallback(statusCode, statusMsg);
    }

    /**
     * 处理加会结果
     *
     * @param statusCode 返回码
     * @param statusMsg  返回信息
     */
    public abstract void processCallback(int statusCode, String statusMsg);
}
