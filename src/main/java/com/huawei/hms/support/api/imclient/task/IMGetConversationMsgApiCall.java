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
import com.huawei.hms.support.api.imclient.module.entity.IMVoidEntity;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task call that fetches conversation sync state and delivers the covSyncStatus integer from the
 * JSON reply to an Integer callback. doExecute reports the transaction id with status and error
 * codes. On error code 0, an empty reply completes the task with an empty IMVoidEntity; otherwise
 * the reply is parsed and covSyncStatus is passed to the callback. A nonzero code fails the task.
 */
public class IMGetConversationMsgApiCall extends TaskApiCall<ImHmsClient, IMVoidEntity> {
    private static final String TAG = "ImSendMessagesApiCall";
    private final ImClientImpl imClientImpl;
    /**
     * Receives the covSyncStatus value read from a successful reply.
     */
    private final Callback<Integer> mCallback;
    private final String uri;

    public IMGetConversationMsgApiCall(String url, String methodName, Callback<Integer> callback,
            String parame, ImClientImpl imClientImpl) {
        super(url, methodName, parame);
        this.imClientImpl = imClientImpl;
        this.mCallback = callback;
        this.uri = url;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode errorCode, String jsonRet,
            TaskCompletionSource<IMVoidEntity> taskSource) {
        HMSLog.d(TAG, "onResult " + jsonRet);
        String transId = getTransactionId();
        int apiErrorCode = errorCode.getStatusCode();
        int retCode = errorCode.getErrorCode();
        Report.biReportExit(imClientImpl.getContext(), uri, transId, apiErrorCode, retCode);
        if (retCode == 0) {
            if (TextUtils.isEmpty(jsonRet)) {
                taskSource.setResult(new IMVoidEntity());
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(jsonRet);
                // A reply without covSyncStatus ends the method with no callback. For example,
                // {"covSyncStatus":1} yields onResult(1), while {} yields nothing.
                if (!jsonObj.has("covSyncStatus")) {
                    return;
                }
                mCallback.onResult(jsonObj.getInt("covSyncStatus"));
            } catch (JSONException e) {
                HMSLog.e(TAG, "body parse error.");
            }
        } else {
            // A resolvable error becomes ResolvableApiException. Others wrap the error code and
            // reason in a Status inside an ApiException.
            if (errorCode.hasResolution()) {
                taskSource.setException(new ResolvableApiException(errorCode));
            } else {
                taskSource.setException(new ApiException(new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
            }
        }
    }

    @Override
    public int getApiLevel() {
        return 9;
    }
}
