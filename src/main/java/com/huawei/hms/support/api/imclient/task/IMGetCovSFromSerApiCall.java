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

public class IMGetCovSFromSerApiCall extends TaskApiCall<ImHmsClient, IMVoidEntity> {
    private static final String TAG = "ImSendMessagesApiCall";

    private final ImClientImpl imClientImpl;
    private final String uri;

    public IMGetCovSFromSerApiCall(String url, String methodName, String packageName,
            ImClientImpl imClientImpl) {
        // The package name is sent as the call's parameter string.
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

        // A non-zero code always gives a plain ApiException, never a resolvable one.
        if (retCode != 0) {
            taskSource.setException(new ApiException(new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
            return;
        }

        // The resolution is checked only when the code is zero, so even a successful reply can
        // fail the task.
        if (errorCode.hasResolution()) {
            taskSource.setException(new ResolvableApiException(errorCode));
        } else {
            taskSource.setResult(new IMVoidEntity());
        }

    }

    @Override
    public int getApiLevel() {

        return 9;
    }
}
