/*
 * Authorization strategy whose isDisplayUseSwitch logs a message and returns true.
 */
package com.huawei.message.setting.officialaccount.auth;

import com.huawei.base.utils.LogUtils;

public class NoAuthReq implements AuthStatusStrategy {
    private final static String TAG = NoAuthReq.class.getSimpleName();

    @Override
    public boolean isDisplayUseSwitch() {
        LogUtils.info(TAG, "no auth req is not display use switch");
        return true;
    }
}
