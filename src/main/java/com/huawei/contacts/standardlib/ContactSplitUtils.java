package com.huawei.contacts.standardlib;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size checks of the split (list and detail side by side) layouts.
 */
public class ContactSplitUtils {
    private ContactSplitUtils() {
    }

    /**
     * The screen's diagonal in inches; 0 without a context.
     */
    public static double calculateDeviceSize(Context context) {
        if (context == null) {
            return 0.0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }
}
