/*
 * Completes a request for a time-difference value from the HMS IM client. Unlike most calls in
 * this package, success is decided by whether the reply body is empty, not by the error code. A
 * non-empty body is parsed into IMGetDifferenceTimeResp with JsonUtil, set as the task result, and
 * reported with status and error both 0. An empty body becomes a ResolvableApiException or an
 * ApiException built from the ResponseErrorCode.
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
import com.huawei.hms.support.api.imclient.module.response.IMGetDifferenceTimeResp;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

/**
 * ImGetDifferenceTimeApiCall
 */
public class ImGetDifferenceTimeApiCall extends TaskApiCall<ImHmsClient, IMGetDifferenceTimeResp> {
    private final static String TAG = "ImGetDifferenceeTimeApiCall";
    private ImClientImpl imClientImpl;
    private String uri;

    /**
     * ImGetDifferenceTimeApiCall
     *
     * @param uri uri
     * @param reqJson reqJson
     * @param transactionId transactionId
     * @param imClientImpl imClientImpl
     */
    public ImGetDifferenceTimeApiCall(String uri, String reqJson, String transactionId, ImClientImpl imClientImpl) {
        super(uri, reqJson, transactionId);
        this.imClientImpl = imClientImpl;
        this.uri = uri;
    }


    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode responseErrorCode, String jsonResponse,
            TaskCompletionSource<IMGetDifferenceTimeResp> taskCompletionSource) {
        String transactionId = getTransactionId();
        // A non-empty body counts as success even if responseErrorCode holds a nonzero error code.
        if (!TextUtils.isEmpty(jsonResponse)) {
            // JsonUtil fills the freshly created IMGetDifferenceTimeResp from the JSON, and the
            // cast narrows the value it returns.
            IMGetDifferenceTimeResp imGetDifferenceTimeResp = (IMGetDifferenceTimeResp) JsonUtil.jsonToEntity(
                    jsonResponse, new IMGetDifferenceTimeResp());
            taskCompletionSource.setResult(imGetDifferenceTimeResp);
            // Only the parsed difference value is logged here, not the raw body, and only after
            // the result is set.
            HMSLog.d(TAG, "onResult " + imGetDifferenceTimeResp.getDifferenceTime());
            // Report runs only on this branch, with both codes fixed at 0; the failure branches
            // send no exit record.
            Report.biReportExit(imClientImpl.getContext(), uri, transactionId, 0, 0);
        } else if (responseErrorCode.hasResolution()) {
            // Both failure branches take their codes from responseErrorCode, because there is no
            // body to read.
            taskCompletionSource.setException(new ResolvableApiException(responseErrorCode));
        } else {
            taskCompletionSource.setException(new ApiException(
                    new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        }
        HMSLog.i(TAG, "ImGetDifferenceeTimeApiCall callback cp success.");
    }

    @Override
    public int getApiLevel() {
        return 9;
    }
}
