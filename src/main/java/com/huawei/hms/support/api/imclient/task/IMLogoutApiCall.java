/*
 * Task call for IM logout. doExecute logs the error code, reports the transaction id with status
 * and error codes, and completes the task with an empty IMVoidEntity when the error code is 0. Any
 * other code fails the task with ResolvableApiException when a resolution exists, or else with an
 * ApiException carrying the code and reason. The reply body is not read.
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
import com.huawei.hms.support.log.HMSLog;

/**
 * Used for invoking HMS API IMLogout
 *
 */
public class IMLogoutApiCall extends TaskApiCall<ImHmsClient, IMVoidEntity> {
    private static final String TAG = "IMLogoutApiCall";
    private ImClientImpl imClientImpl;
    private String uri;

    /**
     * The url is passed to TaskApiCall and also kept in uri for reporting.
     */
    public IMLogoutApiCall(String url, String methodName, String parameters, ImClientImpl imImpl) {
        super(url, methodName, parameters);
        this.imClientImpl = imImpl;
        this.uri = url;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode errorCode, String jsonRet,
            TaskCompletionSource<IMVoidEntity> taskSource) {
        HMSLog.i(TAG, "onResult : " + errorCode);
        String transId = getTransactionId();
        int apiErrorCode = errorCode.getStatusCode();
        int retCode = errorCode.getErrorCode();
        Report.biReportExit(imClientImpl.getContext(), uri, transId, apiErrorCode, retCode);

        if (retCode == 0) {
            taskSource.setResult(new IMVoidEntity());
        } else {
            // A resolution on the error code lets the caller resolve the failure; without one,
            // only the code and reason are surfaced.
            if (errorCode.hasResolution()) {
                taskSource.setException(new ResolvableApiException(errorCode));
            } else {
                taskSource.setException(new ApiException(new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
            }
        }
    }

    @Override
    public int getApiLevel() {
        // Fixed API level 9, matching the other task calls here.
        return 9;
    }
}
