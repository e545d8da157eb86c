/*
 * Stand-in for the Honor system extension's DisplaySideRegionEx; it answers as the EMUI one
 * (com.huawei.android.view.DisplaySideRegionEx stand-in) does.
 */
package com.hihonor.android.view;

import android.graphics.Rect;

public class DisplaySideRegionEx extends com.huawei.android.view.DisplaySideRegionEx {
    public DisplaySideRegionEx(Rect safeInsets) {
        super(safeInsets);
    }
}
