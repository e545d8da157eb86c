package com.huawei.hms.framework.wlac.wrap;

import com.huawei.hms.framework.wlac.acce.AccelerationResponse;

/**
 * Stand-in for the WLAC SDK's stop callback.
 */
public interface AccelerationCallBack {
    void onSuccess(AccelerationResponse response);

    void onFailure(Throwable throwable);
}
