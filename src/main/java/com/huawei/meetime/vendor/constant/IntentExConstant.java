/*
 * Creates one IntentExApi at class load and reads an action string and an int flag from it once,
 * in declaration order.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.content.IntentExApi;

public class IntentExConstant {
    public static final IntentExApi INTENT_EX_API = IntentExApi.create();
    public static final String ACTION_USER_SWITCHED = INTENT_EX_API.getActionUserSwitched();
    public static final int FLAG_HW_INTENT_TO_STRING_SAFELY = INTENT_EX_API.getFlagHwIntentToStringSafely();
}
