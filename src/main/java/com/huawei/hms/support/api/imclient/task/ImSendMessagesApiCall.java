/*
 * Completes a send-messages request for the HMS IM client. The constructor forwards the URI,
 * request JSON and transaction ID to TaskApiCall and keeps the URI and the client implementation.
 * When the reply arrives, doExecute reports the status and error codes and then completes the
 * task. It checks the error code before the resolution, the reverse of the delete and query calls.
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
 * ImSendMessagesApiCall
 */
public class ImSendMessagesApiCall extends TaskApiCall<ImHmsClient, IMVoidEntity> {
    private static final String TAG = "ImSendMessagesApiCall";
    private ImClientImpl imClientImpl;
    private String uri;

    /**
     * ImSendMessagesApiCall
     *
     * @param uri uri
     * @param reqJson reqJson
     * @param transactionId transactionId
     * @param imClientImpl imClientImpl
     */
    public ImSendMessagesApiCall(String uri, String reqJson, String transactionId, ImClientImpl imClientImpl) {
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
        // The exit record is written before any branching, so failures are reported as well.
        Report.biReportExit(imClientImpl.getContext(), uri, transactionId, statusCode, errorCode);
        // A nonzero error code always becomes a plain ApiException, even when a resolution exists.
        // ResolvableApiException is reached only when the error code is 0 and a resolution is
        // present.
        if (responseErrorCode.getErrorCode() != 0) {
            taskCompletionSource.setException(new ApiException(
                    new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        } else {
            if (responseErrorCode.hasResolution()) {
                taskCompletionSource.setException(new ResolvableApiException(responseErrorCode));
            } else {
                // A successful send yields an empty IMVoidEntity; the body is logged but not
                // parsed.
                taskCompletionSource.setResult(new IMVoidEntity());
            }
        }
    }

    @Override
    public int getApiLevel() {
        return 9;
    }
}
