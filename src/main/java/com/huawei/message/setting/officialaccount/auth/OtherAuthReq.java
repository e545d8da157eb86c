/*
 * Authorization strategy whose isDisplayUseSwitch logs a message and returns false, so the use
 * switch stays hidden.
 */
package com.huawei.message.setting.officialaccount.auth;

import com.huawei.base.utils.LogUtils;

public class OtherAuthReq implements AuthStatusStrategy {
    private final static String TAG = OtherAuthReq.class.getSimpleName();

    @Override
    public boolean isDisplayUseSwitch() {
        LogUtils.info(TAG, "other auth req is not display use switch");
        return false;
    }
}
