/*
 * Provides static helpers to install the toolbar as the activity's action bar, to pad it below the
 * status bar, and to show an "empty input" toast. The toast helper rate-limits itself through two
 * static fields holding the last toast and its creation time, shared by every caller. It rebuilds
 * the toast only when more than TOAST_DURATION has passed; otherwise it shows the previous one
 * again.
 */
package com.huawei.hicontacts.utils;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;

public class WidgetUtil {

    public static final long TOAST_DELAY_TIME = 10L;

    private static final String TAG = "WidgetUtil";

    /**
     * Minimum gap in milliseconds before showToastView builds a fresh toast instead of reusing the
     * last one.
     */
    private static final long TOAST_DURATION = 2000;

    /**
     * Shared across all callers; this holds the toast last built by showToastView and stays null
     * until the first build.
     */
    private static Toast toast;

    private static long lastShowTime;

    /**
     * Requires a non-null, non-finishing activity and a call from the main thread.
     */
    private static boolean checkActivityState(final Activity activity) {
        if (activity == null || activity.isFinishing() || Looper.myLooper() != Looper.getMainLooper()) {
            Log.error(TAG, "Failed to setupToolBar due to activity state error");
            return false;
        }
        return true;
    }

    public static void setupToolBar(final Activity activity) {
        if (!checkActivityState(activity)) {
            return;
        }
        // The toolbar is looked up by id in the decor view; if it is absent, no action bar is set.
        final MeeTimeToolBar meeTimeToolBar = activity.getWindow().getDecorView()
                .findViewById(R.id.hwtoolbar);
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meeTimeToolBar.");
            return;
        }
        activity.setActionBar(meeTimeToolBar.getDelegateToolBar());
        Log.info(TAG, "setupToolBar complete");
    }

    public static Toast showToastView(Activity activity) {
        // An inactive activity gets back the previously built toast, possibly null, without
        // anything being shown.
        if (!ActivityHelper.isActivityActive(activity)) {
            return toast;
        }
        long presentShowTime = System.currentTimeMillis();
        long timeDuration = presentShowTime - lastShowTime;
        // lastShowTime starts at 0, so the first call always builds a toast. If the last build was
        // at 10000 ms and now is 11500 ms, the gap of 1500 is reused and shown again; at 12500 ms
        // the gap of 2500 builds a new toast. abs also rebuilds after a backward clock jump of
        // more than 2000 ms.
        if (Math.abs(timeDuration) > TOAST_DURATION) {
            toast = HiToast.makeMultiWindowsHiTextKeyboard(activity,
                    activity.getResources().getString(R.string.ms_toast_can_not_be_empty),
                    Toast.LENGTH_SHORT);
            lastShowTime = presentShowTime;
        }
        HiToast.setToastPrivateFlagShowForAllUsers(toast);
        if (null != toast) {
            toast.show();
        }
        return toast;
    }

    /**
     * To set window toolbar top padding through status bar height.
     */
    public static void updateMeetimeToolbarTop(Activity activity, MeeTimeToolBar toolBar) {
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.error(TAG, "activity is null or not active.");
            return;
        }
        if (toolBar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar.");
            return;
        }
        View delegateToolbar = toolBar.getDelegateToolBar();
        if (delegateToolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }
        // Multi-window mode gets a top padding of 0, since the window need not sit under the
        // status bar. The other three paddings are kept, and invalidate redraws the toolbar.
        int statusBarHight = activity.isInMultiWindowMode() ? 0 : AppUtils.getStatusBarHeight(activity);
        delegateToolbar.setPadding(delegateToolbar.getPaddingLeft(), statusBarHight, delegateToolbar.getPaddingRight(),
                delegateToolbar.getPaddingBottom());
        delegateToolbar.invalidate();
    }
}
