/*
 * Task call that asks for the current IM connection status and completes the task with the parsed
 * ConnectionCallbackResp. doExecute logs the error code and reply, then reports the transaction id
 * with status and error codes. It branches on the error code: 0 means success, and any other value
 * becomes an exception on the task.
 */
package com.huawei.hms.support.api.imclient.task;

import android.text.TextUtils;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.common.ImHmsClient;
import com.huawei.hms.support.api.common.Report;
import com.huawei.hms.support.api.imclient.client.ImClientImpl;
import com.huawei.hms.support.api.imclient.module.response.ConnectionCallbackResp;
import com.huawei.hms.support.log.HMSLog;

public class IMGetConnectionStatusApiCall extends TaskApiCall<ImHmsClient, ConnectionCallbackResp> {
    private static final String TAG = "IMGetConnectionStatusApiCall";
    private ImClientImpl imClientImpl;
    private String uri;

    public IMGetConnectionStatusApiCall(String url, String methodName, String parameters,
            ImClientImpl imImpl) {
        super(url, methodName, parameters);
        this.imClientImpl = imImpl;
        this.uri = url;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode errorCode, String jsonRet,
            TaskCompletionSource<ConnectionCallbackResp> taskSource) {
        HMSLog.d(TAG, "onResult : " + errorCode);
        HMSLog.d(TAG, "string : " + jsonRet);

        String transId = getTransactionId();
        int apiErrorCode = errorCode.getStatusCode();
        int retCode = errorCode.getErrorCode();
        Report.biReportExit(imClientImpl.getContext(), uri, transId, apiErrorCode, retCode);

        if (retCode == 0) {
            // A result is set only when the reply has a body to parse.
            if (!TextUtils.isEmpty(jsonRet)) {
                ConnectionCallbackResp rsp = ConnectionCallbackResp.jsonToEntity(jsonRet);
                taskSource.setResult(rsp);
            }
        } else {
            // A response that carries a resolution becomes ResolvableApiException so the caller
            // can resolve it. Otherwise the code and reason are wrapped in a Status inside an
            // ApiException.
            if (errorCode.hasResolution()) {
                taskSource.setException(new ResolvableApiException(errorCode));
            } else {
                taskSource.setException(new ApiException(new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
            }
        }
    }

    @Override
    public int getApiLevel() {
        // Fixed API level 9, as in the other task calls.
        return 9;
    }
}
