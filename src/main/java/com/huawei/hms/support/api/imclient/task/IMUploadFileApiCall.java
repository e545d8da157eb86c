/*
 * Handles the reply to a file-upload request sent through the HMS IM client. The constructor
 * passes the URI, request JSON and transaction ID to TaskApiCall, and keeps the URI, the client
 * implementation and a caller callback. When the reply arrives, doExecute records the status and
 * error codes through Report, then parses any non-empty JSON body into IMUploadFileResp and hands
 * it to the callback. The parsed result reaches the caller through the callback, not through the
 * TaskCompletionSource.
 */
package com.huawei.hms.support.api.imclient.task;

import android.text.TextUtils;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.common.ImHmsClient;
import com.huawei.hms.support.api.common.Report;
import com.huawei.hms.support.api.imclient.callback.Callback;
import com.huawei.hms.support.api.imclient.client.ImClientImpl;
import com.huawei.hms.support.api.imclient.module.response.IMUploadFileResp;
import com.huawei.hms.support.log.HMSLog;

/**
 * IMUploadFileApiCall
 */
public class IMUploadFileApiCall extends TaskApiCall<ImHmsClient, IMUploadFileResp> {
    private final static String TAG = "IMUploadFileApiCall";
    /**
     * Receives the parsed response; when it is null, the parsed object is simply dropped.
     */
    private Callback<IMUploadFileResp> mCallback;
    /**
     * Supplies the Context for reporting, so it must be non-null by the time doExecute runs.
     */
    private ImClientImpl imClientImpl;
    private String uri;

    /**
     * IMUploadFileApiCall
     *
     * @param uri in path
     * @param reqJson reqJson
     * @param callback callback
     * @param transactionId transactionId
     * @param imClientImpl imClientImpl
     */
    public IMUploadFileApiCall(String uri, String reqJson, Callback<IMUploadFileResp> callback, String transactionId,
            ImClientImpl imClientImpl) {
        super(uri, reqJson, transactionId);
        this.imClientImpl = imClientImpl;
        this.mCallback = callback;
        this.uri = uri;
    }


    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode responseErrorCode, String jsonResponse,
            TaskCompletionSource<IMUploadFileResp> taskCompletionSource) {
        HMSLog.d(TAG, "onResult " + jsonResponse);
        String transactionId = getTransactionId();
        int statusCode = responseErrorCode.getStatusCode();
        int errorCode = responseErrorCode.getErrorCode();
        // Reporting happens before parsing, so an exit record is written for every reply,
        // including error replies.
        Report.biReportExit(imClientImpl.getContext(), uri, transactionId, statusCode, errorCode);
        // The callback fires whenever a body is present, whatever the error code says.
        if (!TextUtils.isEmpty(jsonResponse)) {
            IMUploadFileResp imUploadFileResp = IMUploadFileResp.jsonToEntity(jsonResponse);
            if (mCallback != null) {
                mCallback.onResult(imUploadFileResp);
            }
        }
    }

    @Override
    public int getApiLevel() {
        return 9;
    }
}
