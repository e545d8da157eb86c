package com.huawei.android.util;

/*
 * Stand-in for the system extension com.huawei.android.util.HwPCUtilsEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwPCUtilsEx {
    protected HwPCUtilsEx() {
    }

    /** No car or PC projection on plain Android. */
    public static boolean isHiCarCastMode() {
        return false;
    }

    public static boolean isPcCastMode() {
        return false;
    }
}
