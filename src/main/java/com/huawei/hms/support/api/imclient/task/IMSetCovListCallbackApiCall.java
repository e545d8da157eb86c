/*
 * Streams conversation lists from the service to a CovListCallback, while the task tracks the
 * registration itself. After the codes are reported, a zero error code with an empty payload
 * completes the task with an empty entity. A payload containing "onFinished" signals the end of
 * the list to the callback. Any other payload is parsed into a CovListResp and forwarded only if
 * it holds conversations. A nonzero error code fails the task with a resolvable or plain
 * ApiException.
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
import com.huawei.hms.support.api.imclient.callback.CovListCallback;
import com.huawei.hms.support.api.imclient.client.ImClientImpl;
import com.huawei.hms.support.api.imclient.module.entity.IMVoidEntity;
import com.huawei.hms.support.api.imclient.module.response.CovListResp;
import com.huawei.hms.support.log.HMSLog;

public class IMSetCovListCallbackApiCall extends TaskApiCall<ImHmsClient, IMVoidEntity> {
    private static final String TAG = IMSetCovListCallbackApiCall.class.getSimpleName();

    private CovListCallback mCovListCallback;

    private ImClientImpl imClientImpl;

    private String uri;

    public IMSetCovListCallbackApiCall(String uriString, String apiName,
        CovListCallback covListCallback, String jsonString, ImClientImpl imClientImpl1) {
        super(uriString, apiName, jsonString);
        mCovListCallback = covListCallback;
        this.imClientImpl = imClientImpl1;
        this.uri = uriString;
    }

    @Override
    public int getApiLevel() {
        return 9;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode errorCodeObject, String jsonObjectString,
        TaskCompletionSource<IMVoidEntity> tcs) {
        HMSLog.d(TAG, "onResult " + jsonObjectString);
        Report.biReportExit(imClientImpl.getContext(), uri, getTransactionId(), errorCodeObject.getStatusCode(),
            errorCodeObject.getErrorCode());
        if (errorCodeObject.getErrorCode() == 0) {
            // Only this empty-payload branch completes the task on success; the notification
            // branches below leave the task untouched.
            if (TextUtils.isEmpty(jsonObjectString)) {
                tcs.setResult(new IMVoidEntity());
                return;
            } else {
                // This is a substring match, so any payload that mentions onFinished ends the
                // stream instead of being parsed.
                if (jsonObjectString.contains("onFinished")) {
                    mCovListCallback.onFinished();
                    return;
                } else {
                    CovListResp resp = CovListResp.jsonToEntity(jsonObjectString);
                    // Empty batches are dropped; for example, a payload whose conversation list is
                    // empty causes no callback call at all.
                    if (!resp.getConversations().isEmpty()) {
                        mCovListCallback.onReceiveCovList(resp);
                    }
                }
            }
        } else {
            if (errorCodeObject.hasResolution()) {
                tcs.setException(new ResolvableApiException(errorCodeObject));
            } else {
                tcs.setException(new ApiException(
                    new Status(errorCodeObject.getErrorCode(), errorCodeObject.getErrorReason())));
            }
        }
    }
}
