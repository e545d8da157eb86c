/*
 * Authorization strategy whose isDisplayUseSwitch logs a message and returns false, so the use
 * switch stays hidden.
 */
package com.huawei.message.setting.officialaccount.auth;

import com.huawei.base.utils.LogUtils;

public class OpenIdAuthReq implements AuthStatusStrategy {
    private final static String TAG = NoAuthReq.class.getSimpleName();

    @Override
    public boolean isDisplayUseSwitch() {
        LogUtils.info(TAG, "open id auth req is not display use switch");
        return false;
    }
}
