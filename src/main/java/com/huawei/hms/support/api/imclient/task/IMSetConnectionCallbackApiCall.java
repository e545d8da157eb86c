/*
 * Handles responses for registering a connection callback, where one call can receive two kinds of
 * payload. doExecute reports the status and error codes, then fails the task with an ApiException
 * on a nonzero error code and returns. On error code 0, the literal payload "set success"
 * completes the task with an empty entity. Any other payload is parsed into a
 * ConnectionCallbackResp and passed to the stored callback, and the task is left untouched.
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
import com.huawei.hms.support.api.imclient.callback.Callback;
import com.huawei.hms.support.api.imclient.client.ImClientImpl;
import com.huawei.hms.support.api.imclient.module.entity.IMVoidEntity;
import com.huawei.hms.support.api.imclient.module.response.ConnectionCallbackResp;
import com.huawei.hms.support.log.HMSLog;

public class IMSetConnectionCallbackApiCall extends TaskApiCall<ImHmsClient, IMVoidEntity> {
    private static final String TAG = "IMSetConnectionCallbackCall";

    /**
     * Receives each parsed connection notice other than the "set success" acknowledgement.
     */
    Callback callback;

    private ImClientImpl imClientImpl;

    private String uri;

    public IMSetConnectionCallbackApiCall(String uri, String sdkName, String json, Callback callback,
        ImClientImpl imClientImpl) {
        super(uri, sdkName, json);
        this.callback = callback;
        this.imClientImpl = imClientImpl;
        this.uri = uri;
    }

    @Override
    public int getApiLevel() {
        return 1;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode errorCodeObject, String json,
        TaskCompletionSource<IMVoidEntity> tcs) {
        HMSLog.d(TAG, "onResult : " + errorCodeObject + "json: " + json);
        String transId = getTransactionId();
        // The status code goes fourth and the error code fifth in the report, the same argument
        // order as the sibling calls.
        int biErrorCode = errorCodeObject.getStatusCode();
        int errorCode = errorCodeObject.getErrorCode();
        Report.biReportExit(imClientImpl.getContext(), uri, transId, biErrorCode, errorCode);
        if (errorCode == 0) {
            // A zero error code that still carries a resolution sets a ResolvableApiException, and
            // execution then continues to the payload check below.
            if (errorCodeObject.hasResolution()) {
                tcs.setException(new ResolvableApiException(errorCodeObject));
            }
        } else {
            tcs.setException(
                new ApiException(
                    new Status(errorCodeObject.getErrorCode(), errorCodeObject.getErrorReason())));
            // Returning here skips the payload check, so a failed response never reaches the
            // callback.
            return;
        }
        // This check runs only when the error code was 0. json must not be null, since equals is
        // called on it.
        if (json.equals("set success")) {
            tcs.setResult(new IMVoidEntity());
        } else {
            ConnectionCallbackResp response = ConnectionCallbackResp.jsonToEntity(json);
            callback.onResult(response);
        }
    }
}
