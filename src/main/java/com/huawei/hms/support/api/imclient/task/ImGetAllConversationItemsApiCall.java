/*
 * Completes a request that fetches all conversation items for the HMS IM client. The constructor
 * forwards the URI, request JSON and transaction ID to TaskApiCall and keeps the URI and the
 * client implementation. When the reply arrives, doExecute reports its status and error codes
 * first. On error code 0 it parses the JSON body with AllConversationItemsResp.jsonToEntity and
 * sets that as the task result. A nonzero code becomes a ResolvableApiException if the error
 * carries a resolution, and otherwise an ApiException holding the code and reason.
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
import com.huawei.hms.support.api.imclient.module.response.AllConversationItemsResp;
import com.huawei.hms.support.log.HMSLog;

/**
 * ImGetAllConversationItemsApiCall
 */
public class ImGetAllConversationItemsApiCall extends TaskApiCall<ImHmsClient, AllConversationItemsResp> {
    private final static String TAG = "ImGetAllConversationItemsApiCall";
    /**
     * Used only to get the Context passed to Report.
     */
    private ImClientImpl imClientImpl;
    private String uri;

    /**
     * ImGetAllConversationItemsApiCall
     *
     * @param uri uri
     * @param reqJson reqJson
     * @param transactionId transactionId
     * @param imClientImpl imClientImpl
     */
    public ImGetAllConversationItemsApiCall(String uri, String reqJson, String transactionId,
            ImClientImpl imClientImpl) {
        super(uri, reqJson, transactionId);
        this.imClientImpl = imClientImpl;
        this.uri = uri;
    }


    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode responseErrorCode, String jsonResponse,
            TaskCompletionSource<AllConversationItemsResp> taskCompletionSource) {
        HMSLog.d(TAG, "onResult " + jsonResponse);
        String transactionId = getTransactionId();
        int statusCode = responseErrorCode.getStatusCode();
        int errorCode = responseErrorCode.getErrorCode();
        // The exit record is written before the outcome is decided, so failed calls are reported
        // too.
        Report.biReportExit(imClientImpl.getContext(), uri, transactionId, statusCode, errorCode);
        if (errorCode == 0) {
            // On success, a result is set only when there is a body; parsing is done by the
            // response class's own jsonToEntity.
            if (!TextUtils.isEmpty(jsonResponse)) {
                taskCompletionSource.setResult(AllConversationItemsResp.jsonToEntity(jsonResponse));
            }
        } else if (responseErrorCode.hasResolution()) {
            taskCompletionSource.setException(new ResolvableApiException(responseErrorCode));
        } else {
            // Without a resolution, the error is reduced to its code and reason inside a Status.
            taskCompletionSource.setException(new ApiException(
                    new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        }
        // This line is logged on every path, the failure paths included.
        HMSLog.i(TAG, "ImGetAllConversationItemsApiCall callback cp success.");
    }

    @Override
    public int getApiLevel() {
        return 1;
    }
}
