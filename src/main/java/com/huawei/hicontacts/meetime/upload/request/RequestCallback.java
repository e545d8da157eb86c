/*
 * Routes the service's answer for one request: code 0 goes to the subclass's success, and any
 * other code goes to error. Error schedules a retry of the same request through TaskManager unless
 * the server reported 20400.
 */
package com.huawei.hicontacts.meetime.upload.request;

import android.os.Bundle;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicontacts.meetime.upload.TaskManager;

public abstract class RequestCallback extends HwResponseCallback {
    private static final int SERVER_CODE_PARAM_ERR = 20400;
    private static final String TAG = RequestCallback.class.getSimpleName();
    private final RequestBase request;

    public RequestCallback(RequestBase requestBase) {
        this.request = requestBase;
    }

    /**
     * The retry delay comes from the request's current DelayedRequest, or is 0 when it has none;
     * for example, a first failure with no DelayedRequest re-posts the request at delay 0. Code
     * 20400 is only logged and dropped.
     */
    public void error(int code, String detail) {
        if (code == SERVER_CODE_PARAM_ERR) {
            LogUtils.info("HiCallContactsSync", TAG + " " + this.request.getReqName() + " fail, code = " + code + ", will not retry");
            return;
        }
        RequestBase currentRequest = getRequest();
        int nextDelayTime = 0;
        if (!(currentRequest.delayedRequest == null)) {
            nextDelayTime = getRequest().delayedRequest.getNextDelayTime();
        }
        LogUtils.info("HiCallContactsSync", TAG + " " + this.request.getReqName() + " fail, will retry after " + nextDelayTime + ", detail: " + detail);
        DelayedRequest delayedRequest = new DelayedRequest(getRequest(), nextDelayTime);
        TaskManager instance = TaskManager.getInstance();
        instance.postRequest(delayedRequest);
    }

    public RequestBase getRequest() {
        return this.request;
    }

    @Override
    public void processCallback(int code, String message, Bundle bundle) {
        if (code == 0) {
            success(code, message, bundle);
        } else {
            error(code, message);
        }
    }

    public abstract void success(int code, String message, Bundle bundle);
}
