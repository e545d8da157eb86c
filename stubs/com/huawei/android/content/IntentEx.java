package com.huawei.android.content;

import android.content.Intent;

/*
 * Stand-in for the system extension com.huawei.android.content.IntentEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class IntentEx {
    private IntentEx() {
    }

    public static String getActionCallPrivileged() {
        return Intent.ACTION_CALL_PRIVILEGED;
    }
}
