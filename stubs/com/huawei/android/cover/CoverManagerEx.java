package com.huawei.android.cover;

/*
 * Stand-in for the system extension com.huawei.android.cover.CoverManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class CoverManagerEx {
    protected CoverManagerEx() {
    }

    /**
     * A phone without a smart cover: the cover is never closed over the screen.
     */
    public static boolean isCoverOpen() {
        return true;
    }
}
