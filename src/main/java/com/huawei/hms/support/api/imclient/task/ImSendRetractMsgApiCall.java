/*
 * Completes a message-retract request for the HMS IM client. The constructor forwards the URI,
 * request JSON and transaction ID to TaskApiCall and keeps the URI and the client implementation.
 * When the reply arrives, doExecute reports the codes and then completes the task. A nonzero error
 * code becomes an ApiException. A resolution yields a ResolvableApiException only when the error
 * code is 0. Otherwise the body is parsed into IMSendRetractResp.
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
import com.huawei.hms.support.api.imclient.module.response.IMSendRetractResp;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

/**
 * ImSendRetractMsgApiCall
 */
public class ImSendRetractMsgApiCall extends TaskApiCall<ImHmsClient, IMSendRetractResp> {
    private final static String TAG = "ImSendRetractMsgApiCall";
    private ImClientImpl imClientImpl;
    private String uri;

    /**
     * ImSendRetractMsgApiCall
     *
     * @param uri uri
     * @param jsonReq jsonReq
     * @param transactionId transactionId
     * @param imClientImpl imClientImpl
     */
    public ImSendRetractMsgApiCall(String uri, String jsonReq, String transactionId, ImClientImpl imClientImpl) {
        super(uri, jsonReq, transactionId);
        this.imClientImpl = imClientImpl;
        this.uri = uri;
    }


    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode responseErrorCode, String jsonResponse,
            TaskCompletionSource<IMSendRetractResp> taskCompletionSource) {
        String transactionId = getTransactionId();
        // Codes are read straight from responseErrorCode for the report, and the raw body is never
        // logged.
        Report.biReportExit(imClientImpl.getContext(), uri, transactionId, responseErrorCode.getStatusCode(),
                responseErrorCode.getErrorCode());
        if (responseErrorCode.getErrorCode() != 0) {
            // Only the error code is logged, at info level, before the task fails.
            HMSLog.i(TAG, "errorCode " + responseErrorCode.getErrorCode());
            taskCompletionSource.setException(new ApiException(
                    new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        } else {
            // This check is reachable only with error code 0, so a nonzero code with a resolution
            // still ends up as a plain ApiException above.
            if (responseErrorCode.hasResolution()) {
                taskCompletionSource.setException(new ResolvableApiException(responseErrorCode));
            } else {
                if (!TextUtils.isEmpty(jsonResponse)) {
                    // JsonUtil fills a fresh IMSendRetractResp from the body, and the cast narrows
                    // the value it returns.
                    taskCompletionSource.setResult(
                            (IMSendRetractResp) JsonUtil.jsonToEntity(jsonResponse, new IMSendRetractResp()));
                } else {
                    // An empty body still counts as success, completing with a freshly made
                    // default IMSendRetractResp.
                    taskCompletionSource.setResult(new IMSendRetractResp());
                }
            }
        }
    }

    @Override
    public int getApiLevel() {
        // Fixed API level for this call, the same as the other calls in this package that return
        // 9.
        return 9;
    }
}
