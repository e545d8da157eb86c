package com.huawei.android.util;

/*
 * Stand-in for the system extension com.huawei.android.util.HwNotchSizeUtil of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwNotchSizeUtil {
    protected HwNotchSizeUtil() {
    }

    /**
     * The notch's width and height; a screen without a notch gives 0, 0.
     */
    public static int[] getNotchSize() {
        return new int[] {0, 0};
    }

    public static boolean hasNotchInScreen() {
        return false;
    }
}
