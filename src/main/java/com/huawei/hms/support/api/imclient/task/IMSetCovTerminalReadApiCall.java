/*
 * Completes the task for a conversation terminal-read request. doExecute logs the payload and
 * reports the status and error codes. On error code 0 it resolves the task with an empty entity
 * and ignores the payload. On a nonzero code it fails the task with a ResolvableApiException when
 * the response has a resolution, or else with a plain ApiException built from the code and reason.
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

public class IMSetCovTerminalReadApiCall extends TaskApiCall<ImHmsClient, IMVoidEntity> {
    private static final String TAG = IMSetCovTerminalReadApiCall.class.getSimpleName();

    private ImClientImpl imClientImpl;

    private String uri;

    public IMSetCovTerminalReadApiCall(String uriString, String apiName, String jsonString, ImClientImpl imClientImpl1) {
        super(uriString, apiName, jsonString);
        imClientImpl = imClientImpl1;
        uri = uriString;
    }

    @Override
    public int getApiLevel() {
        return 9;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode errorCodeObject, String jsonObjectString,
        TaskCompletionSource<IMVoidEntity> tcs) {
        HMSLog.d(TAG, "onResult " + jsonObjectString);
        String transId = getTransactionId();
        int biErrorCode = errorCodeObject.getStatusCode();
        int errorCode = errorCodeObject.getErrorCode();
        // Reporting happens before any branch, so each response is reported once whatever its
        // outcome.
        Report.biReportExit(imClientImpl.getContext(), uri, transId, biErrorCode, errorCode);
        if (errorCode == 0) {
            tcs.setResult(new IMVoidEntity());
        } else {
            if (errorCodeObject.hasResolution()) {
                tcs.setException(new ResolvableApiException(errorCodeObject));
            } else {
                tcs.setException(new ApiException(
                    new Status(errorCodeObject.getErrorCode(), errorCodeObject.getErrorReason())));
            }
        }
        // This log line runs after both branches, so it also appears when the task was failed.
        HMSLog.i(TAG, "IMSetCovTerminalReadApiCall callback cp success.");
    }
}
