package com.huawei.base.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Filters repeated clicks on one view.
 */
public final class ViewClickUtil {
    private static final long MIN_CLICK_INTERVAL = 500L;

    private static int sLastViewId = View.NO_ID;

    private static long sLastClickTime = 0L;

    private ViewClickUtil() {
    }

    /**
     * Whether this click repeats the last click on the same view too soon.
     *
     * @param view the clicked view
     * @return true when the click is to be ignored
     */
    public static synchronized boolean isInvalidClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int viewId = view != null ? view.getId() : View.NO_ID;
        boolean isInvalid = viewId == sLastViewId && now - sLastClickTime < MIN_CLICK_INTERVAL;
        sLastViewId = viewId;
        sLastClickTime = now;
        return isInvalid;
    }
}
