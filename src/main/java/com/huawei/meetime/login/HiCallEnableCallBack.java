package com.huawei.meetime.login;

/**
 * Callback for the HiCall enable query
 */
public interface HiCallEnableCallBack {
    /**
     * HiCall enable query finish
     *
     * @param result True HiCall is enable. False for HiCall is disable.
     */
    void hiCallEnableQueryFinish(boolean result);
}
