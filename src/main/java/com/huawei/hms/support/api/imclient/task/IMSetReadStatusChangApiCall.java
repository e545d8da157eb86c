/*
 * Delivers changes in conversation read status to a callback as a list of CovTerminalReadSeq
 * entries. doExecute reports the codes. On error code 0 with a nonempty payload, it turns the JSON
 * array payload into a list through jsonToEntry and passes it to the callback if one is set.
 * Success never completes the task; a nonzero code fails it with a resolvable or plain
 * ApiException. The closing log line runs whatever the outcome.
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
import com.huawei.hms.support.api.imclient.module.entity.IMVoidEntity;
import com.huawei.hms.support.api.imclient.module.request.CovTerminalReadSeq;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class IMSetReadStatusChangApiCall extends TaskApiCall<ImHmsClient, IMVoidEntity> {

    private static final String TAG = IMSetReadStatusChangApiCall.class.getSimpleName();

    private ImClientImpl imClientImpl;

    private String uri;

    /**
     * Optional; without it, parsed lists are discarded.
     */
    private Callback<List<CovTerminalReadSeq>> callback;

    public IMSetReadStatusChangApiCall(String uriString, String apiName,
        Callback<List<CovTerminalReadSeq>> callback, String jsonString, ImClientImpl imClientImpl1) {
        super(uriString, apiName, jsonString);
        this.imClientImpl = imClientImpl1;
        this.uri = uriString;
        this.callback = callback;
    }

    @Override
    public int getApiLevel() {
        return 9;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode errorCodeObject, String jsonObjectString,
        TaskCompletionSource<IMVoidEntity> tcs) {
        HMSLog.d(TAG, "onResult " + jsonObjectString);
        String transId = getTransactionId();
        int biErrorCode = errorCodeObject.getStatusCode();
        int errorCode = errorCodeObject.getErrorCode();
        Report.biReportExit(imClientImpl.getContext(), uri, transId, biErrorCode, errorCode);
        if (errorCode == 0) {
            if (!TextUtils.isEmpty(jsonObjectString)) {
                // A malformed array still yields a list here, holding whatever elements were
                // parsed before the error, so the callback can receive a partial or empty list.
                List<CovTerminalReadSeq> readInfoList = jsonToEntry(jsonObjectString);
                if (callback != null) {
                    callback.onResult(readInfoList);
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
        // Runs on success and failure alike.
        HMSLog.i(TAG, "ImDelMessagesApiCall callback cp success.");
    }

    /**
     * Expects the payload to be a JSON array. Each element is mapped by JsonUtil onto a fresh
     * CovTerminalReadSeq, and array order is kept; for example, an array of two objects yields two
     * entries in the same order. A JSONException is logged and swallowed, and the method returns
     * the entries collected so far rather than failing.
     */
    private List<CovTerminalReadSeq> jsonToEntry(String jsonString) {
        List<CovTerminalReadSeq> covTerminalReadSeqList = new ArrayList<>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Converting each element back to text lets JsonUtil parse one object at a time
                // from a string.
                String convInfo = jsonArray.get(i).toString();
                CovTerminalReadSeq covTerminalReadSeq =
                    (CovTerminalReadSeq) JsonUtil.jsonToEntity(convInfo, new CovTerminalReadSeq());
                covTerminalReadSeqList.add(covTerminalReadSeq);
            }
        } catch (JSONException e) {
            HMSLog.w(TAG, "JSONException");
        }
        return covTerminalReadSeqList;
    }
}
