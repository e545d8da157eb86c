package com.huawei.android.hardware.display;

/*
 * Stand-in for the system extension com.huawei.android.hardware.display.DisplayManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class DisplayManagerEx {
    private DisplayManagerEx() {
    }

    /**
     * No screen casting here: the flag has nothing to mark.
     */
    public static void setDisplayCastFlag(int displayId, int flag) {
    }
}
