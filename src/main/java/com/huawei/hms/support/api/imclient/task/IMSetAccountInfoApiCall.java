/*
 * Completes the task for an account-info request once the service answers. doExecute first reports
 * the transaction's status and error codes and logs the result. On error code 0 it resolves the
 * task with an empty IMVoidEntity. Otherwise it fails the task with a ResolvableApiException when
 * the response carries a resolution, or else with a plain ApiException built from the code and
 * reason. The constructor keeps the uri and the client implementation, so the report can name the
 * context and endpoint.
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

public class IMSetAccountInfoApiCall extends TaskApiCall<ImHmsClient, IMVoidEntity> {
    private static final String TAG = "IMSetAccountInfoApiCall";

    private ImClientImpl imClientImpl;

    private String uri;

    public IMSetAccountInfoApiCall(String uri, String sdkName, String json, ImClientImpl imClientImpl) {
        super(uri, sdkName, json);
        this.imClientImpl = imClientImpl;
        this.uri = uri;
    }

    @Override
    public int getApiLevel() {
        return 7;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode result, String json,
        TaskCompletionSource<IMVoidEntity> tcs) {
        String transId = getTransactionId();
        int biErrorCode = result.getErrorCode();
        int biStatusCode = result.getStatusCode();
        // The report runs before the result is checked, so it is sent for success and failure
        // alike.
        Report.biReportExit(imClientImpl.getContext(), uri, transId, biStatusCode, biErrorCode);
        HMSLog.i(TAG, "onResult : " + result);
        if (biErrorCode == 0) {
            tcs.setResult(new IMVoidEntity());
        } else if (result.hasResolution()) {
            tcs.setException(new ResolvableApiException(result));
        } else {
            tcs.setException(
                new ApiException(new Status(result.getErrorCode(), result.getErrorReason())));
        }
    }

}
