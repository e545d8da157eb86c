/*
 * Exposes the privileged call action and the Hw-specific intent flag setters from IntentEx and
 * IntentExEx. Each of them returns the Intent it receives back from the delegate.
 */
package com.huawei.hicontacts.hwsdk;

import android.content.Intent;

import com.huawei.android.content.IntentEx;
import com.huawei.android.content.IntentExEx;

public class IntentF {
    /**
     * Public flag values kept beside addHwFlags and setHwFlags.
     */
    public static final int FLAG_HW_INTENT_TO_STRING_SAFELY = 16;
    public static final int FLAG_RECEIVER_REGISTERED_ONLY_BEFORE_BOOT = 67108864;

    private IntentF() {
    }

    public static String getActionCallPrivileged() {
        return IntentEx.getActionCallPrivileged();
    }

    public static Intent addHwFlags(Intent intent, int flags) {
        return IntentExEx.addHwFlags(intent, flags);
    }

    public static Intent setHwFlags(Intent intent, int flags) {
        return IntentExEx.setHwFlags(intent, flags);
    }

}
