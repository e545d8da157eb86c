/*
 * Registered as the singleton IntentExApi implementation, it exposes intent extensions, drawing
 * from both IntentEx and IntentExEx depending on the member.
 */
package com.huawei.meetime.vendor.emui.content;

import android.content.Intent;

import com.huawei.android.content.IntentEx;
import com.huawei.android.content.IntentExEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.content.IntentExApi;

/**
 * IntentEx Emui
 *
 */
@ApiDefine(uri = IntentExApi.class)
@Singleton
public class IntentExEmui implements IntentExApi {
    @Override
    public Intent addHwFlags(Intent intent, int flags) {
        return IntentExEx.addHwFlags(intent, flags);
    }

    @Override
    public String getActionCallPrivileged() {
        return IntentEx.getActionCallPrivileged();
    }

    @Override
    public String getActionUserSwitched() {
        return IntentExEx.getActionUserSwitched();
    }

    /**
     * Returns the fixed constant 16 without calling either extension class, so this value does not
     * depend on the library at run time.
     */
    @Override
    public int getFlagHwIntentToStringSafely() {
        return 16;
    }
}
