package com.huawei.android.content;

import android.content.Intent;

/**
 * Stands in for the maker's system extension (com.huawei.android.content.IntentExEx): the maker's extra intent flags, kept in an extra
 * since plain Android intents have no field for them.
 */
public class IntentExEx {
    private static final String EXTRA_HW_FLAGS = "com.huawei.android.content.extra.HW_FLAGS";

    public static Intent addHwFlags(Intent intent, int flags) {
        intent.putExtra(EXTRA_HW_FLAGS, intent.getIntExtra(EXTRA_HW_FLAGS, 0) | flags);
        return intent;
    }

    public static String getActionUserSwitched() {
        return Intent.ACTION_USER_SWITCHED;
    }
}
