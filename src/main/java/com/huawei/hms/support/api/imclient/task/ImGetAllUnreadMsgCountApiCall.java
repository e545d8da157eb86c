package com.huawei.hms.support.api.imclient.task;

import android.text.TextUtils;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.common.ImHmsClient;
import com.huawei.hms.support.api.common.Report;
import com.huawei.hms.support.api.imclient.client.ImClientImpl;
import com.huawei.hms.support.api.imclient.module.response.UnreadMessagesCountResp;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

/**
 * ImGetAllUnreadMsgCountApiCall
 */
public class ImGetAllUnreadMsgCountApiCall extends TaskApiCall<ImHmsClient, UnreadMessagesCountResp> {
    private final static String TAG = "ImGetAllUnreadMsgCountApiCall";
    private ImClientImpl imClientImpl;
    private String uri;

    /**
     * ImGetAllUnreadMsgCountApiCall
     *
     * @param uri uri
     * @param reqJson reqJson
     * @param transactionId transactionId
     * @param imClientImpl imClientImpl
     */

    public ImGetAllUnreadMsgCountApiCall(String uri, String reqJson, String transactionId, ImClientImpl imClientImpl) {
        super(uri, reqJson, transactionId);
        this.imClientImpl = imClientImpl;
        this.uri = uri;
    }


    /**
     * The error code decides the outcome. Code 0 parses the body into an unread count. Any other
     * code becomes ResolvableApiException or ApiException, depending on whether a resolution
     * exists.
     */
    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode responseErrorCode, String jsonResponse,
            TaskCompletionSource<UnreadMessagesCountResp> taskCompletionSource) {
        HMSLog.d(TAG, "onResult " + jsonResponse);
        String transactionId = getTransactionId();
        int statusCode = responseErrorCode.getStatusCode();
        int errorCode = responseErrorCode.getErrorCode();
        // Reports the raw status and error codes for every response, before the outcome is
        // decided.
        Report.biReportExit(imClientImpl.getContext(), uri, transactionId, statusCode, errorCode);
        if (errorCode == 0) {
            if (!TextUtils.isEmpty(jsonResponse)) {
                // JsonUtil.jsonToEntity returns an IMessageEntity, so its type is checked before
                // the cast below.
                IMessageEntity entity = JsonUtil.jsonToEntity(jsonResponse, new UnreadMessagesCountResp());
                // Any entity that is not an UnreadMessagesCountResp, including null, is set as a
                // null result rather than throwing ClassCastException.
                taskCompletionSource
                        .setResult(entity instanceof UnreadMessagesCountResp ? (UnreadMessagesCountResp) entity : null);
            }
        } else if (responseErrorCode.hasResolution()) {
            taskCompletionSource.setException(new ResolvableApiException(responseErrorCode));
        } else {
            taskCompletionSource.setException(new ApiException(
                    new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        }
        HMSLog.i(TAG, "ImGetAllUnreadMsgCountApiCall callback cp success.");
    }

    @Override
    public int getApiLevel() {
        return 1;
    }
}
