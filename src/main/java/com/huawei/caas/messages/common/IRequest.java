/*
 * Runs a request through work(), which calls the implementer's reallyDo() and reports any non-zero
 * result to the remote callback as a failure before returning that code.
 */
package com.huawei.caas.messages.common;

import android.os.RemoteException;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;

public interface IRequest {
    /**
     * really do work
     * @param callback callback
     * @return error code
     */
    default int work(ISdkRequestCallback callback) {
        int errorCode = reallyDo();
        if (errorCode != 0 && callback != null) {
            try {
                // A failed remote call is only logged, and the error code is still returned; for a
                // zero result work() sends no callback.
                callback.onRequestFailure(errorCode, "invalid request");
            } catch (RemoteException e) {
                HwLogUtil.e("SdkRequestFactory", "RemoteException");
            }
        }
        return errorCode;
    }

    int reallyDo();
}
