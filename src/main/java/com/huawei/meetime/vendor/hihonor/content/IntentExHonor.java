/*
 * Supplies intent action strings and flag values for IntentExApi. Two methods forward to
 * IntentExEx, while the privileged-call action and the safe-toString flag are fixed values defined
 * here rather than read from the platform.
 */
package com.huawei.meetime.vendor.hihonor.content;

import android.content.Intent;

import com.hihonor.android.content.IntentExEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.content.IntentExApi;

/**
 * 适用于华荣平台实现 IntentExApi 接口
 *
 */
@Singleton
@ApiDefine(uri = IntentExApi.class)
public class IntentExHonor implements IntentExApi {
    // CHOOSE_SUB_ACTION:外呼动作
    private static final String CHOOSE_SUB_ACTION =
        "com.android.contacts.action.CHOOSE_SUB";

    /**
     * Broadcast intent action indicating that the active user was switched.
     *
     * @return {IntentExEx.ACTION_USER_SWITCHED};
     */
    @Override
    public String getActionUserSwitched() {
        return IntentExEx.getActionUserSwitched();
    }

    @Override
    public Intent addHwFlags(Intent intent, int flags) {
        return IntentExEx.addHwFlags(intent, flags);
    }

    @Override
    public String getActionCallPrivileged() {
        // Answers with the local CHOOSE_SUB_ACTION constant instead of querying IntentExEx.
        return CHOOSE_SUB_ACTION;
    }

    @Override
    public int getFlagHwIntentToStringSafely() {
        // A hard-coded value that is not taken from IntentExEx, so it only changes if this line
        // changes.
        return 0x00000010;
    }
}
