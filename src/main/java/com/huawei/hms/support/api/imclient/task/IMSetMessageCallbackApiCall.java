/*
 * Receives incoming message notifications, optionally stores them locally, and hands them to a
 * callback. On error code 0 with a nonempty payload, doExecute parses a MessageInfo. When a
 * callback is set, it first runs insertOrUpdateMsg against ImClientImpl's shared store helper and
 * then calls the callback, so storage is updated before the app sees the message. A nonzero error
 * code fails the task with a resolvable or plain ApiException. Success never completes the task.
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
import com.huawei.hms.support.api.imclient.module.entity.MessageInfo;
import com.huawei.hms.support.log.HMSLog;

public class IMSetMessageCallbackApiCall extends TaskApiCall<ImHmsClient, MessageInfo> {
    private static final String TAG = IMSetMessageCallbackApiCall.class.getSimpleName();

    private ImClientImpl imClientImpl;

    private Callback<MessageInfo> mCallback;

    private String uri;

    public IMSetMessageCallbackApiCall(String uriString, String apiName,
        Callback<MessageInfo> callback, String jsonString, ImClientImpl imClientImpl1) {
        super(uriString, apiName, jsonString);
        mCallback = callback;
        this.imClientImpl = imClientImpl1;
        this.uri = uriString;
    }

    @Override
    public int getApiLevel() {
        return 9;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode errorCodeObject, String jsonObjectString,
        TaskCompletionSource<MessageInfo> tcs) {
        HMSLog.d(TAG, "onResult " + jsonObjectString);
        String transId = getTransactionId();
        int biErrorCode = errorCodeObject.getStatusCode();
        int errorCode = errorCodeObject.getErrorCode();
        Report.biReportExit(imClientImpl.getContext(), uri, transId, biErrorCode, errorCode);
        if (errorCode == 0) {
            if (!TextUtils.isEmpty(jsonObjectString)) {
                MessageInfo messageinfo = MessageInfo.jsonToEntity(jsonObjectString);
                // Storage is skipped along with the callback when mCallback is null, so messages
                // are saved only while a listener is registered.
                if (mCallback != null) {
                    insertOrUpdateMsg(messageinfo);
                    mCallback.onResult(messageinfo);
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

    /**
     * Writes through static ImClientImpl state that every caller shares, and does nothing unless
     * ENABLE_STORE is true and mIMStoreHelper is set. A message status of 1 is passed to
     * updateMsgStatus. Any other status inserts the message only when isNeedToSaveMessage returns
     * true.
     */
    public void insertOrUpdateMsg(MessageInfo messageinfo) {
        if (ImClientImpl.ENABLE_STORE.get() && ImClientImpl.mIMStoreHelper != null) {
            if (messageinfo.getMsgStatus() == 1) {
                ImClientImpl.mIMStoreHelper.updateMsgStatus(messageinfo);
            } else if (ImClientImpl.mIMStoreHelper.isNeedToSaveMessage(messageinfo)) {
                ImClientImpl.mIMStoreHelper.insertMessage(messageinfo);
            }
        }
    }
}
