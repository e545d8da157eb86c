/*
 * Authorization strategy whose isDisplayUseSwitch logs a message and returns true, so the use
 * switch is shown.
 */
package com.huawei.message.setting.officialaccount.auth;

import com.huawei.base.utils.LogUtils;

public class PhoneAuthReq implements AuthStatusStrategy {
    private final static String TAG = PhoneAuthReq.class.getSimpleName();

    @Override
    public boolean isDisplayUseSwitch() {
        LogUtils.info(TAG, "phone auth req is display use switch");
        return true;
    }
}
