package com.huawei.android.view;

import android.graphics.Rect;

/*
 * Stand-in for the system extension com.huawei.android.view.DisplaySideRegionEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class DisplaySideRegionEx {
    private final Rect safeInsets;

    public DisplaySideRegionEx(Rect safeInsets) {
        this.safeInsets = safeInsets == null ? new Rect() : new Rect(safeInsets);
    }

    public Rect getSafeInsets() {
        return new Rect(safeInsets);
    }

    /**
     * The width of one side (0 left, 1 top, 2 right, 3 bottom).
     */
    public int getSideWidth(int side) {
        switch (side) {
            case 0:
                return safeInsets.left;
            case 1:
                return safeInsets.top;
            case 2:
                return safeInsets.right;
            case 3:
                return safeInsets.bottom;
            default:
                return 0;
        }
    }
}
