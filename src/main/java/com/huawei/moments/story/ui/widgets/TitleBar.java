package com.huawei.moments.story.ui.widgets;

import android.content.res.Resources;

/**
 * Measures of the title bar area at the top of the moments screens.
 */
public final class TitleBar {
    private TitleBar() {
    }

    /**
     * @return the height of the system status bar in pixels, 0 when the system does not tell it
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
