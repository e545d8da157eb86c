/*
 * Sends a request to the CaaS register service with a timeout. Before each call it schedules
 * message 1002, delayed 20 seconds and carrying the business code, on the handler supplied by the
 * caller. When the service answers, is missing or throws, the pending 1002 message is removed and
 * a result is passed to the callback: 10000 for a missing service and 100001 for a
 * RemoteException. Scheduling a new timeout first removes any earlier one, so at most one 1002
 * message is pending per handler.
 */
package com.huawei.meetime.login.settings.contactsync;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;

import java.util.Optional;

class UserCommonRequestUtils {
    /**
     * If no result arrives within this time, the 1002 message reaches the handler.
     */
    private static final long DEFAULT_TIMEOUT_MILLISECONDS = 20000L;
    private Handler mHandler;

    public UserCommonRequestUtils(@NonNull Handler handler) {
        mHandler = handler;
    }

    /**
     * Removes every pending 1002 message on the handler, including one scheduled by another
     * request that shares the same handler.
     */
    private void removeTimeoutMessage() {
        Optional.ofNullable(mHandler)
                .ifPresent((handler) -> {
                    if (mHandler.hasMessages(1002)) {
                        mHandler.removeMessages(1002);
                    }
                });
    }

    private void sendTimeoutMessage(String taskName) {
        Optional.ofNullable(mHandler)
                .ifPresent((handler) -> {
                    if (mHandler.hasMessages(1002)) {
                        mHandler.removeMessages(1002);
                    }
                    // The message object is the business code, so the handler receives the name of
                    // the request that timed out.
                    Message message = Message.obtain(mHandler, 1002, taskName);
                    mHandler.sendMessageDelayed(message, DEFAULT_TIMEOUT_MILLISECONDS);
                });

    }

    /**
     * 用户通用数据请求
     *
     * @param businessCode 业务code
     * @param requestStr   业务数据
     * @param callback     结果异步回调
     */
    public void userCommonRequest(String businessCode, String requestStr, RequestCallback callback) {
        // The timeout is armed before the service lookup, so it also covers the remote call
        // itself.
        sendTimeoutMessage(businessCode);
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService == null) {
            removeTimeoutMessage();
            if (callback != null) {
                callback.onRequestResult(10000, null, null);
            }
            return;
        }
        try {
            registerService.userCommonRequest(businessCode, requestStr, businessCode, new IHwResponseCallback.Stub() {
                @Override
                public void onRequestCallback(int resultCode, String resultMsg, Bundle extraInfo) {
                    // If the 20 s timeout has already fired, this removal does nothing and the
                    // late result still reaches the callback.
                    removeTimeoutMessage();
                    if (callback != null) {
                        callback.onRequestResult(resultCode, resultMsg, extraInfo);
                    }
                }
            });
        } catch (RemoteException e) {
            removeTimeoutMessage();
            if (callback != null) {
                callback.onRequestResult(100001, null, null);
            }
        }
    }

    /**
     * 用户通用数据请求回调
     */
    public interface RequestCallback {
        void onRequestResult(int resultCode, String resultMsg, Bundle extraInfo);
    }
}
