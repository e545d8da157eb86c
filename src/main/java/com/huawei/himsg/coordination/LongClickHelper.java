/*
 * Schedules a caller-supplied runnable on a view after a delay, 300 ms by default, and tracks
 * whether a long click has been performed. A caller posts the check and later cancels it; the flag
 * is cleared on each post and each cancel, and is set only through setPerformedLongClick.
 */
package com.huawei.himsg.coordination;

import android.view.View;

import com.huawei.base.utils.LogUtils;

public class LongClickHelper {
    private static final int LONG_CLICK_TIME_OUT = 300;

    private long delayTimeToTriggerLongClick = LONG_CLICK_TIME_OUT;

    private static final String TAG = "LongClickHelper";

    private View mView;

    private Runnable mCheckerForLongClickTask;

    private boolean hasPerformedLongClick;

    public LongClickHelper(View view) {
        this.mView = view;
    }

    public LongClickHelper(View view, long delayTime) {
        this.mView = view;
        this.delayTimeToTriggerLongClick = delayTime;
    }

    public void cancelLongClick() {
        LogUtils.debug(TAG, "cancelLongClick");
        hasPerformedLongClick = false;
        if (mView == null) {
            LogUtils.error(TAG, "cancel long click error, target view is null");
            return;
        }
        // Removal uses the current view, so a task posted before setView swapped the view is not
        // removed here.
        if (mCheckerForLongClickTask != null) {
            mView.removeCallbacks(mCheckerForLongClickTask);
            mCheckerForLongClickTask = null;
        }
    }

    public View getView() {
        return mView;
    }

    public boolean hasPerformedLongClick() {
        return hasPerformedLongClick;
    }

    /**
     * Stays true from the first post until cancelLongClick, even after the runnable has run,
     * because nothing else clears the stored task.
     */
    public boolean isLongPressProcessing() {
        return mCheckerForLongClickTask != null;
    }

    public void postCheckForLongClick(Runnable checkForLongClickRunnable) {
        LogUtils.debug(TAG, "postCheckForLongClick");
        hasPerformedLongClick = false;
        // Only the first runnable is kept while one is stored; a repeat post re-posts that stored
        // runnable and ignores the new argument.
        if (mCheckerForLongClickTask == null) {
            mCheckerForLongClickTask = checkForLongClickRunnable;
        }

        if (mView == null) {
            LogUtils.error(TAG, "post the target view is null");
            return;
        }
        mView.postDelayed(mCheckerForLongClickTask, delayTimeToTriggerLongClick);
    }

    public void setPerformedLongClick(boolean performedLongClick) {
        this.hasPerformedLongClick = performedLongClick;
    }

    public void setTriggerLongClickDelayTime(long delayTime) {
        this.delayTimeToTriggerLongClick = delayTime;
    }

    public void setView(View view) {
        this.mView = view;
    }
}
