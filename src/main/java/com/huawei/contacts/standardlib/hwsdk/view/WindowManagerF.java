/*
 * Exposes the display side region taken from window insets as an Optional, which is empty when the
 * platform returns null. It also defines a side-mode layout constant with the value 1.
 */
package com.huawei.contacts.standardlib.hwsdk.view;

import android.view.WindowInsets;

import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;

import java.util.Optional;

public class WindowManagerF {
    public static final class LayoutParamsF {
        public static final int LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS = 1;
    }

    public static Optional<DisplaySideRegionEx> getDisplaySideRegion(WindowInsets windowInsets) {
        return Optional.ofNullable(WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets));
    }
}
