package com.huawei.contacts.standardlib.util;

import android.app.Activity;

/**
 * Activity state checks.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /** Whether the activity may still show UI: it exists and is neither finishing nor destroyed. */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
