package com.huawei.android.text.format;

import android.content.Context;
import android.text.format.DateUtils;

/*
 * Stand-in for the system extension com.huawei.android.text.format.HwDateUtilsEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwDateUtilsEx {
    protected HwDateUtilsEx() {
    }

    /**
     * The date and time in the user's format (the Chinese calendar forms are the maker's).
     */
    public static String formatChinaDateTime(Context context, long millis, int flags) {
        return DateUtils.formatDateTime(context, millis, flags);
    }
}
