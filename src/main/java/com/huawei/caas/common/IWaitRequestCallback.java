package com.huawei.caas.common;

/**
 * Waits until no request of a given type is in flight (RestfulRspCallback.addWaitRequestCallback).
 */
public interface IWaitRequestCallback {
    void onFinishAllRequestingMsg();
}
