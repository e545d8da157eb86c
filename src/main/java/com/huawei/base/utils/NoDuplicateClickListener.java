/*
 * Forwards a click to onNormalClick only if more than the per-instance interval has passed since
 * the last handled click, and to onDuplicateClick otherwise; a separate static check debounces
 * clicks by string id across all callers.
 */
package com.huawei.base.utils;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Click listener that ignores repeated clicks within a minimum interval
 *
 */
public abstract class NoDuplicateClickListener implements View.OnClickListener {
    private static final int MINIMUM_CLICK_TIME_INTERVAL = 1000;
    private static String sLastClickId;
    private static long sLastClickTime;
    private volatile boolean mIsClickState = false;
    private int minClickInterval;
    private long mLastClickTime = 0;

    public NoDuplicateClickListener() {
        minClickInterval = 500;
    }

    public NoDuplicateClickListener(int interval) {
        minClickInterval = interval;
    }

    /**
     * The same id within 1000 ms is invalid and does not refresh the stamp; an id clicked at 0
     * passes, at 600 fails, at 1100 passes. A different id always passes and becomes the tracked
     * one.
     */
    public static boolean isInvalidEventByFastClickSameObject(@NonNull String clickId) {
        long curTime = SystemClock.uptimeMillis();
        boolean isFastInvalidEvent;
        if ((clickId != null) && clickId.equals(sLastClickId)) {
            if ((curTime - sLastClickTime) < MINIMUM_CLICK_TIME_INTERVAL) {
                isFastInvalidEvent = true;
            } else {
                isFastInvalidEvent = false;
                sLastClickTime = curTime;
            }
        } else {
            sLastClickId = clickId;
            sLastClickTime = curTime;
            isFastInvalidEvent = false;
        }
        return isFastInvalidEvent;
    }

    @Override
    public void onClick(View view) {
        if (mIsClickState) {
            return;
        }

        mIsClickState = true;
        // Strictly greater: with the default 500 ms, clicks at 1000, 1300 and 1501 are handled,
        // duplicate, handled.
        if (SystemClock.uptimeMillis() - mLastClickTime > minClickInterval) {
            onNormalClick(view);
            mLastClickTime = SystemClock.uptimeMillis();
        } else {
            onDuplicateClick();
        }
        mIsClickState = false;
    }

    /**
     * Normal click behavior
     *
     * @param view onClick view
     */
    protected abstract void onNormalClick(View view);

    /**
     * Duplicate click behavior
     */
    protected abstract void onDuplicateClick();
}
