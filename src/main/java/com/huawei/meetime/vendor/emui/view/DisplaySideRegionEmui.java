/*
 * Reports the inset of each screen edge, taking it from the vendor side-region data attached to
 * the given window insets when present, and otherwise falling back to the standard system window
 * insets. Each getter looks the region up afresh, so results always follow the insets passed in.
 */
package com.huawei.meetime.vendor.emui.view;

import android.view.WindowInsets;

import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.view.DisplaySideRegionApi;

/**
 * DisplaySideRegionEmui
 *
 */
@ApiDefine(uri = DisplaySideRegionApi.class)
@Singleton
public class DisplaySideRegionEmui implements DisplaySideRegionApi {
    @Override
    public boolean canGetDisplaySideRegion(WindowInsets insets) {
        // True exactly when the side-region lookup returns an object, so callers can tell whether
        // the edge getters will report side widths or the system-inset fallback.
        return WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets) != null;
    }

    @Override
    public int getBottom(WindowInsets insets) {
        DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
        // A null region sends every getter to the matching system window inset for the same edge.
        if (displaySideRegion == null) {
            return insets.getSystemWindowInsetBottom();
        }
        // The getters use these side indices: 0 left, 1 top, 2 right, 3 bottom.
        return displaySideRegion.getSideWidth(3);
    }

    @Override
    public int getLeft(WindowInsets insets) {
        DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
        if (displaySideRegion == null) {
            return insets.getSystemWindowInsetLeft();
        }
        return displaySideRegion.getSideWidth(0);
    }

    @Override
    public int getRight(WindowInsets insets) {
        DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
        if (displaySideRegion == null) {
            return insets.getSystemWindowInsetRight();
        }
        return displaySideRegion.getSideWidth(2);
    }

    @Override
    public int getTop(WindowInsets insets) {
        DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
        if (displaySideRegion == null) {
            return insets.getSystemWindowInsetTop();
        }
        return displaySideRegion.getSideWidth(1);
    }
}
