package com.huawei.hwdevicemanager.internal.util;

import android.util.Log;

/*
 * Stand-in for the system extension com.huawei.hwdevicemanager.internal.util.HwLog of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwLog {
    private HwLog() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
