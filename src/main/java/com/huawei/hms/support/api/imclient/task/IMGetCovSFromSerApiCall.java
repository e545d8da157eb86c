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
 * Task call whose only outcome is success or failure. The constructor passes the package name as
 * the request parameters. doExecute reports the transaction id with status and error codes, then
 * completes the task with an empty IMVoidEntity when the error code is 0, or with an exception
 * otherwise. The reply body is only logged.
 */
public class IMGetCovSFromSerApiCall extends TaskApiCall<ImHmsClient, IMVoidEntity> {
    private static final String TAG = "ImSendMessagesApiCall";

    private final ImClientImpl imClientImpl;
    private final String uri;

    public IMGetCovSFromSerApiCall(String url, String methodName, String packageName,
            ImClientImpl imClientImpl) {
        // The package name is sent as the parameters string of the request.
        super(url, methodName, packageName);
        this.imClientImpl = imClientImpl;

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

        // Returning here keeps the success path out of the exception branch below.
        if (retCode == 0) {
            taskSource.setResult(new IMVoidEntity());
            return;
        }

        // A resolvable error becomes ResolvableApiException; others wrap the code and reason in a
        // Status.
        if (errorCode.hasResolution()) {
            taskSource.setException(new ResolvableApiException(errorCode));
        } else {
            taskSource.setException(new ApiException(new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
        }

    }

    @Override
    public int getApiLevel() {

        return 9;
    }
}
