/*
 * Forwards message-read notifications to a caller-supplied callback. doExecute reports the status
 * and error codes. Then, on error code 0 with a nonempty payload, it builds a MessageReadListResp
 * with JsonUtil and passes it to mCallback if that is set. Success does not complete the task. A
 * nonzero error code fails the task with a ResolvableApiException when the response carries a
 * resolution, or otherwise with an ApiException holding the error code and reason.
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
import com.huawei.hms.support.api.imclient.callback.Callback;
import com.huawei.hms.support.api.imclient.client.ImClientImpl;
import com.huawei.hms.support.api.imclient.module.entity.MessageReadListResp;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

public class IMSetMessageReadCallbackApiCall extends TaskApiCall<ImHmsClient, MessageReadListResp> {
    private static final String TAG = IMSetMessageReadCallbackApiCall.class.getSimpleName();

    private ImClientImpl imClientImpl;

    /**
     * May be null; parsing still runs, but the result is then discarded.
     */
    private Callback<MessageReadListResp> mCallback;

    private String uri;

    public IMSetMessageReadCallbackApiCall(String uri, String sdkName,
        Callback<MessageReadListResp> callback, String json, ImClientImpl imClientImpl) {
        super(uri, sdkName, json);
        this.imClientImpl = imClientImpl;
        this.mCallback = callback;
        this.uri = uri;
    }

    @Override
    public int getApiLevel() {
        return 9;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode errorCodeObject, String jsonObjectString,
        TaskCompletionSource<MessageReadListResp> tcs) {
        HMSLog.d(TAG, "onResult " + jsonObjectString);
        String transId = getTransactionId();
        int biErrorCode = errorCodeObject.getStatusCode();
        int errorCode = errorCodeObject.getErrorCode();
        // The report precedes the branch, so failed and empty responses are still reported.
        Report.biReportExit(imClientImpl.getContext(), uri, transId, biErrorCode, errorCode);
        if (errorCode == 0) {
            // An empty or null payload on success leaves both the callback and the task untouched.
            if (!TextUtils.isEmpty(jsonObjectString)) {
                MessageReadListResp messageReadListResp =
                    (MessageReadListResp) JsonUtil.jsonToEntity(jsonObjectString, new MessageReadListResp());
                if (mCallback != null) {
                    mCallback.onResult(messageReadListResp);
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
