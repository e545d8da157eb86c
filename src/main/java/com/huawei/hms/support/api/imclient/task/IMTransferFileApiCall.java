/*
 * Completes a file-transfer request with an IMTransferFileResp. doExecute logs the payload and
 * reports the status and error codes. On error code 0 it resolves the task with the payload parsed
 * by JsonUtil, or with a new empty IMTransferFileResp when there is no payload. A nonzero code
 * fails the task with a ResolvableApiException when a resolution exists, or otherwise with an
 * ApiException built from the error code and reason.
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
import com.huawei.hms.support.api.imclient.module.response.IMTransferFileResp;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

public class IMTransferFileApiCall extends TaskApiCall<ImHmsClient, IMTransferFileResp> {
    private static final String TAG = IMTransferFileApiCall.class.getSimpleName();

    private ImClientImpl imClientImpl;

    private String uri;

    public IMTransferFileApiCall(String uriString, String apiName, String jsonString, ImClientImpl imClientImpl1) {
        super(uriString, apiName, jsonString);
        this.imClientImpl = imClientImpl1;
        this.uri = uriString;
    }

    @Override
    public int getApiLevel() {
        return 9;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode errorCodeObject, String jsonObjectString,
        TaskCompletionSource<IMTransferFileResp> tcs) {
        HMSLog.d(TAG, "onResult " + jsonObjectString);
        String transId = getTransactionId();
        int biErrorCode = errorCodeObject.getStatusCode();
        int errorCode = errorCodeObject.getErrorCode();
        // Both codes are reported before branching, so a failed transfer is recorded as well as a
        // successful one.
        Report.biReportExit(imClientImpl.getContext(), uri, transId, biErrorCode, errorCode);
        if (errorCode == 0) {
            // A success with an empty or null payload completes the task with an empty response.
            if (!TextUtils.isEmpty(jsonObjectString)) {
                IMTransferFileResp response =
                    (IMTransferFileResp) JsonUtil.jsonToEntity(jsonObjectString, new IMTransferFileResp());
                tcs.setResult(response);
            } else {
                tcs.setResult(new IMTransferFileResp());
            }
        } else {
            if (errorCodeObject.hasResolution()) {
                tcs.setException(new ResolvableApiException(errorCodeObject));
            } else {
                tcs.setException(new ApiException(
                    new Status(errorCodeObject.getErrorCode(), errorCodeObject.getErrorReason())));
            }
        }
        // Logged after both branches, including when the task was failed.
        HMSLog.i(TAG, "IMTransferFileApiCall callback cp success.");
    }
}
