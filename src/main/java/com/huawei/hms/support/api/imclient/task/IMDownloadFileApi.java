/*
 * Task call that downloads a file. The caller stores the target path with setPath before the reply
 * arrives. doExecute then reports the outcome, parses the JSON reply into an IMDownloadFileResp,
 * and hands it with that path and the client context to DownloadFileHelper, which delivers it to
 * the callback. Reporting and logging happen for every reply, while an empty reply or a null
 * callback ends the method before the helper is called.
 */
package com.huawei.hms.support.api.imclient.task;

import android.text.TextUtils;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.common.ImHmsClient;
import com.huawei.hms.support.api.common.Report;
import com.huawei.hms.support.api.imclient.callback.Callback;
import com.huawei.hms.support.api.imclient.client.ImClientImpl;
import com.huawei.hms.support.api.imclient.module.response.IMDownloadFileResp;
import com.huawei.hms.support.api.imclient.util.DownloadFileHelper;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

/**
 * IMDownloadFileApi TaskApiCall
 *
 */

public class IMDownloadFileApi extends TaskApiCall<ImHmsClient, IMDownloadFileResp> {
    private static final String TAG = "IMDownloadFileApi";
    private ImClientImpl imClientImpl;
    private Callback<IMDownloadFileResp> mCallback;
    private String uri;
    /**
     * Destination path read in doExecute; it stays null unless setPath was called first.
     */
    private String path;

    /**
     * IMDownloadFileApi constructor
     */
    public IMDownloadFileApi(String url, String methodName, Callback<IMDownloadFileResp> callback, String parame,
            ImClientImpl imClientImpl) {
        super(url, methodName, parame);
        this.imClientImpl = imClientImpl;
        this.mCallback = callback;
        this.uri = url;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode errorCode, String jsonRet,
            TaskCompletionSource<IMDownloadFileResp> taskSource) {
        String transId = getTransactionId();
        int apiErrorCode = errorCode.getStatusCode();
        int retCode = errorCode.getErrorCode();
        HMSLog.d(TAG, "onResult " + jsonRet);
        Report.biReportExit(imClientImpl.getContext(), uri, transId, apiErrorCode, retCode);

        // An empty or null reply has nothing to parse, so the helper and callback are skipped.
        if (TextUtils.isEmpty(jsonRet)) {
            return;
        }

        IMDownloadFileResp downloadFileDataBack = (IMDownloadFileResp) JsonUtil.jsonToEntity(jsonRet,
                new IMDownloadFileResp());

        // Trigger the callback if the callback is not empty.
        if (mCallback != null) {
            DownloadFileHelper.responseDownloadResult(mCallback, path, downloadFileDataBack, client.getContext());
        }
    }

    @Override
    public int getApiLevel() {
        // Fixed API level, the same 9 used by the other task calls here.
        return 9;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
