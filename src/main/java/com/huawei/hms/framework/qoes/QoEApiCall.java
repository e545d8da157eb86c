/*
 * Task call that carries one QoE request and, when the service answers, reports the outcome to the
 * task and to an optional callback. A zero error code completes the task with a QoEResult and
 * passes the response text to the callback with status 0; any other code passes that error code
 * and a message holding the status and error codes.
 */
package com.huawei.hms.framework.qoes;

import android.util.Log;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.HmsClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;

/**
 * QoE Api Call
 */
public class QoEApiCall extends TaskApiCall {
    public QoEApi.QoEApiCallback callback;

    public QoEApiCall(String uri, String jsonRequest, String transactionId, QoEApi.QoEApiCallback callback) {
        super(uri, jsonRequest, transactionId);
        this.callback = callback;
    }

    @Override
    public void doExecute(
        AnyClient client,
        ResponseErrorCode errorCode,
        String responseJson,
        TaskCompletionSource taskCompletionSource) {
        HmsClient hmsClient = (HmsClient) client;
        try {
            if (errorCode.getErrorCode() == 0) {
                // A null response becomes an empty string so the result and callback never see
                // null.
                if (responseJson == null) {
                    responseJson = "";
                }
                taskCompletionSource.setResult(new QoEResult(responseJson));
                if (callback == null) {
                    return;
                }
                callback.onResult(0, responseJson);
            } else {
                if (callback == null) {
                    return;
                }
                callback.onResult(errorCode.getErrorCode(), "call api failed."
                    + " status code: " + errorCode.getStatusCode()
                    + " error code: " + errorCode.getErrorCode()
                );
            }
        } catch (Throwable e) {
            // Exceptions, including ones thrown by the callback, are logged and not rethrown.
            Log.e("com.huawei.hms.qoes", "failed to call QoES api: " + e.toString());
        }
    }

    @Override
    public int getApiLevel() {
        return 1;
    }
}
