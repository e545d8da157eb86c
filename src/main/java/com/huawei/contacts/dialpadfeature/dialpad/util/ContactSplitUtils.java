package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;

/**
 * Sizes for the split (list and detail side by side) layouts: dp to pixels and the screen's
 * diagonal in inches, which decides whether a device is big enough to split.
 */
public class ContactSplitUtils {
    private ContactSplitUtils() {
    }

    /**
     * The pixels of a length in dp on this screen, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            return (int) dpValue;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
