package com.huawei.meetime.common.hwsdk;

import android.content.Intent;

import com.huawei.android.content.IntentExEx;

/**
 * IntentEx HwSdk 代理类
 *
 */
public class IntentExProxy {
    private static final String TAG = "IntentExProxy";

    public static final int FLAG_HW_INTENT_TO_STRING_SAFELY = 0x00000010;

    private IntentExProxy() {
    }

    /**
     * 添加 HwFlag
     *
     * @param intent 要设置的intent
     * @param flag 设置的flag
     * @return 设置flag后的intent
     */
    public static Intent addHwFlags(Intent intent, int flag) {
        // Off Huawei devices the flag is ignored and the same intent comes back. Always use the
        // returned intent.
        if (SystemPropertiesProxy.isHwPhone()) {
            return IntentExEx.addHwFlags(intent, flag);
        }
        return intent;
    }
}
