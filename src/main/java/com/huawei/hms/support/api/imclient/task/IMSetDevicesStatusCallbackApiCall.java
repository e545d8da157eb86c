/*
 * Delivers device-status notifications to a caller-supplied callback. After the status and error
 * codes are reported, doExecute parses a nonempty payload on error code 0 into a
 * DeviceStatusNotify with JsonUtil. It passes that object to the callback if one was given, and
 * the task is not completed on success. A nonzero error code fails the task with a resolvable or
 * plain ApiException, so the task only ever reports failures of the registration.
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
import com.huawei.hms.support.api.imclient.module.entity.DeviceStatusNotify;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

public class IMSetDevicesStatusCallbackApiCall extends TaskApiCall<ImHmsClient, DeviceStatusNotify> {
    private static final String TAG = IMSetDevicesStatusCallbackApiCall.class.getSimpleName();

    private ImClientImpl imClientImpl;

    /**
     * Optional; when it is null, parsed notifications are dropped without error.
     */
    private Callback<DeviceStatusNotify> mCallback;

    private String uri;

    public IMSetDevicesStatusCallbackApiCall(String uriString, String apiName,
        Callback<DeviceStatusNotify> callback, String jsonString, ImClientImpl imClientImpl1) {
        super(uriString, apiName, jsonString);
        this.imClientImpl = imClientImpl1;
        this.mCallback = callback;
        this.uri = uriString;
    }

    @Override
    public int getApiLevel() {
        return 9;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode errorCodeObject, String jsonObjectString,
        TaskCompletionSource<DeviceStatusNotify> tcs) {
        HMSLog.d(TAG, "onResult " + jsonObjectString);
        String transId = getTransactionId();
        int biErrorCode = errorCodeObject.getStatusCode();
        int errorCode = errorCodeObject.getErrorCode();
        Report.biReportExit(imClientImpl.getContext(), uri, transId, biErrorCode, errorCode);
        if (errorCode == 0) {
            // An empty or null payload on success does nothing: no callback call and no task
            // result.
            if (!TextUtils.isEmpty(jsonObjectString)) {
                // A fresh DeviceStatusNotify is handed to JsonUtil as the target and the returned
                // object is cast back to that type; parsing happens even when no callback is set.
                DeviceStatusNotify jsonEntity =
                    (DeviceStatusNotify) JsonUtil.jsonToEntity(jsonObjectString, new DeviceStatusNotify());
                if (mCallback != null) {
                    mCallback.onResult(jsonEntity);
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
