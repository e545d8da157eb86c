/*
 * Completes a delete-messages request for the HMS IM client. The constructor forwards the URI,
 * request JSON and transaction ID to TaskApiCall and keeps the URI and the client implementation.
 * When the reply arrives, doExecute records the status and error codes through Report and then
 * completes the task. Error code 0 yields an empty IMVoidEntity; any other code becomes an
 * exception. The reply body is only logged and never parsed.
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
 * ImDelMessagesApiCall
 */
public class ImDelMessagesApiCall extends TaskApiCall<ImHmsClient, IMVoidEntity> {
    private final static String TAG = "ImDelMessagesApiCall";
    private ImClientImpl imClientImpl;
    private String uri;

    /**
     * ImDelMessagesApiCall
     *
     * @param uri  uri
     * @param reqJson reqJson
     * @param transactionId transactionId
     * @param imClientImpl imClientImpl
     */
    public ImDelMessagesApiCall(String uri, String reqJson, String transactionId, ImClientImpl imClientImpl) {
        super(uri, reqJson, transactionId);
        this.imClientImpl = imClientImpl;
        this.uri = uri;
    }


    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode responseErrorCode, String jsonResponse,
            TaskCompletionSource<IMVoidEntity> taskCompletionSource) {
        HMSLog.d(TAG, "onResult " + jsonResponse);
        String transactionId = getTransactionId();
        int statusCode = responseErrorCode.getStatusCode();
        int errorCode = responseErrorCode.getErrorCode();
        // Reporting comes first, so every reply is recorded under the transaction ID the call was
        // built with, whether it succeeds or fails.
        Report.biReportExit(imClientImpl.getContext(), uri, transactionId, statusCode, errorCode);
        // Only the error code decides success; the status code is reported but not checked.
        if (errorCode == 0) {
            taskCompletionSource.setResult(new IMVoidEntity());
        } else if (responseErrorCode.hasResolution()) {
            // This exception keeps the whole ResponseErrorCode so the caller can act on the
            // resolution. The plain ApiException below keeps only the code and reason, wrapped in
            // a Status.
            taskCompletionSource.setException(new ResolvableApiException(responseErrorCode));
        } else {
            taskCompletionSource.setException(new ApiException(
                    new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        }
        HMSLog.i(TAG, "ImDelMessagesApiCall callback cp success.");
    }

    @Override
    public int getApiLevel() {
        // Fixed API level for this call. The delete and conversation-list calls return 1; the
        // other calls in this package return 9.
        return 1;
    }
}
