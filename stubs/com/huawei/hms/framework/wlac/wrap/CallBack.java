package com.huawei.hms.framework.wlac.wrap;

/**
 * Stand-in for the WLAC SDK's start callback: the service's answer, or expiry when none came.
 */
public interface CallBack {
    void onResult(String result);

    void onExpire();
}
