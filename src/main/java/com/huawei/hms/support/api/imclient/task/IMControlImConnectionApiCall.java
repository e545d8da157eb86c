/*
 * Task call for controlling the IM connection. The constructor hands url, method name and
 * parameters to TaskApiCall and keeps the url and client. doExecute, run when the reply arrives,
 * passes the transaction id, status code and error code to Report.biReportExit and logs the raw
 * JSON, without setting a result or exception on taskSource.
 */
package com.huawei.hms.support.api.imclient.task;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.common.ImHmsClient;
import com.huawei.hms.support.api.common.Report;
import com.huawei.hms.support.api.imclient.client.ImClientImpl;
import com.huawei.hms.support.api.imclient.module.entity.IMVoidEntity;
import com.huawei.hms.support.log.HMSLog;

public class IMControlImConnectionApiCall extends TaskApiCall<ImHmsClient, IMVoidEntity> {
    private static final String TAG = "IMControlImConnectionApiCall";
    private ImClientImpl imClientImpl;
    private String uri;

    public IMControlImConnectionApiCall(String url, String methodName, String parameters,
            ImClientImpl imImpl) {
        super(url, methodName, parameters);
        this.imClientImpl = imImpl;
        // The url is kept in uri so doExecute can name the call when reporting.
        this.uri = url;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode errorCode, String jsonRet,
            TaskCompletionSource<IMVoidEntity> taskSource) {
        String transId = getTransactionId();
        int apiErrorCode = errorCode.getStatusCode();
        int retCode = errorCode.getErrorCode();
        Report.biReportExit(imClientImpl.getContext(), uri, transId, apiErrorCode, retCode);
        HMSLog.d(TAG, "onResult " + jsonRet);
    }

    @Override
    public int getApiLevel() {
        // Returns the fixed API level 9, the same value each task call here returns.
        return 9;
    }

}
