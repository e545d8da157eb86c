package com.huawei.android.view;

import android.view.Window;

/*
 * Stand-in for the system extension com.huawei.android.view.WindowEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class WindowEx {
    protected WindowEx() {
    }

    /**
     * Plain Android has no split action bar: the request has no effect.
     */
    public static void setSplitActionBarAlways(Window window, boolean isSplit) {
    }
}
