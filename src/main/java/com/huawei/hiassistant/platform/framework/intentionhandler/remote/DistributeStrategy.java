/*
 * Contract for sending a remote request to another device and reporting the integer result code
 * asynchronously through Callback.onDone.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler.remote;

import com.huawei.hiassistant.platform.base.bean.recognize.RemoteRequest;

/**
 * 联动策略接口类
 */
interface DistributeStrategy {
    interface Callback {
        void onDone(int resultCode);
    }

    void distribute(RemoteRequest request, Callback callback);
}
