/*
 * Task call for IM login that also feeds the login reply to the connection callback registered for
 * this module. doExecute reports the transaction id with status and error codes. It fails the task
 * with INVALID_CONNECTION_CALLBACK when ImClientImpl holds no callback for selfModuleName.
 * Otherwise, error code 0 completes the task and forwards the parsed ConnectionCallbackResp to
 * that callback, and any other code fails the task.
 */
package com.huawei.hms.support.api.imclient.task;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.common.ImHmsClient;
import com.huawei.hms.support.api.common.Report;
import com.huawei.hms.support.api.imclient.client.ImClientImpl;
import com.huawei.hms.support.api.imclient.module.entity.IMVoidEntity;
import com.huawei.hms.support.api.imclient.module.response.ConnectionCallbackResp;
import com.huawei.hms.support.api.imclient.util.Constants;
import com.huawei.hms.support.log.HMSLog;

/**
 * Used for invoking HMS API IMLogin
 *
 */
public class IMLoginApiCall extends TaskApiCall<ImHmsClient, IMVoidEntity> {
    private static final String TAG = "IMLoginApiCall";
    private ImClientImpl imClientImpl;
    private String uri;
    /**
     * Module name used as the key to look up the connection callback in ImClientImpl.
     */
    private String selfModuleName;

    public IMLoginApiCall(String url, String methodName, String parameters, ImClientImpl imImpl, String moduleName) {
        super(url, methodName, parameters);
        this.imClientImpl = imImpl;
        this.uri = url;
        selfModuleName = moduleName;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode errorCode, String jsonRet,
            TaskCompletionSource<IMVoidEntity> taskSource) {
        String transId = getTransactionId();
        int apiErrorCode = errorCode.getStatusCode();
        int retCode = errorCode.getErrorCode();
        Report.biReportExit(imClientImpl.getContext(), uri, transId, apiErrorCode, retCode);
        HMSLog.i(TAG, "onResult : " + errorCode);
        // The callback check comes before the error-code check, so without a registered callback
        // even a successful login fails the task.
        if (ImClientImpl.getConnectionCallback(selfModuleName) == null) {
            taskSource.setException(new ApiException(new Status(Constants.StatusCodeEnum.INVALID_CONNECTION_CALLBACK.getCode(),
                    Constants.StatusCodeEnum.INVALID_CONNECTION_CALLBACK.getReason())));
            return;
        }
        if (retCode == 0) {
            ConnectionCallbackResp rsp = ConnectionCallbackResp.jsonToEntity(jsonRet);
            // The task is marked complete before the connection callback is invoked with the
            // parsed reply.
            taskSource.setResult(new IMVoidEntity());
            ImClientImpl.getConnectionCallback(selfModuleName).onResult(rsp);
        } else {
            // Resolvable errors become ResolvableApiException; others wrap the code and reason in
            // a Status.
            if (errorCode.hasResolution()) {
                taskSource.setException(new ResolvableApiException(errorCode));
            } else {
                taskSource.setException(new ApiException(new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
            }
        }
    }

    @Override
    public int getApiLevel() {
        return 9;
    }
}
