package com.huawei.hicaas.hms.callback;

/**
 * Interface for push callback
 */
public interface IPushTokenCallBack {
    /**
     * onPushTokenUpdate.
     *
     * @param tokenValue push token value.
     */
    void onPushTokenUpdate(String tokenValue);
}
