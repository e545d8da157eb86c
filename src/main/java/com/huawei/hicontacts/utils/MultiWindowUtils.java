/*
 * Measures the window height an activity can use and classifies its vendor multi-window mode from
 * the window mode code that ActivityManagerApi reports. getUsableHeight relies on the freeform and
 * split-screen checks to choose how the status bar or drag bar height adjusts the visible display
 * frame.
 */
package com.huawei.hicontacts.utils;

import android.app.Activity;
import android.graphics.Rect;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hiuikit.utils.FoldScreenUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;

/**
 * Stateless helper with a private constructor, so it is used only through its static methods.
 */
public class MultiWindowUtils {
    private static final String DEFAULT_PACKAGE_NAME = com.huawei.meetime.vendor.constant.Constants.DEFAULT_PACKAGE_NAME;
    /**
     * Values returned by ActivityManagerApi.getCurrentWindowMode: freeform is matched alone, and
     * primary or secondary mean split screen.
     */
    private static final int HW_MULTI_WINDOWING_MODE_FREEFORM = 102;
    private static final int HW_MULTI_WINDOWING_MODE_PRIMARY = 100;
    private static final int HW_MULTI_WINDOWING_MODE_SECONDARY = 101;
    private static final String TAG = "MultiWindowUtils";

    private MultiWindowUtils() {
    }

    /**
     * With a visible frame 0..2000 and a 100 px status bar: freeform with an 80 px drag bar gives
     * 1920, split screen gives 2000, and otherwise 2100, or 2000 in pad PC mode. A null activity
     * gives 0.
     */
    public static int getUsableHeight(Activity activity) {
        if (activity == null) {
            Log.info(TAG, "getUsableHeight, activity is null.");
            return 0;
        }
        Rect outRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int result = CommonNotchMethods.getStatusBarHeight(activity.getApplicationContext());
        if (isInHwFreeFormMode(activity)) {
            int dragBarHeight = -1;
            int resourceId = activity.getResources().getIdentifier("hw_multiwindow_height_of_drag_bar",
                    "dimen", DEFAULT_PACKAGE_NAME);
            // 获取的id<=0时默认为状态栏高度
            if (resourceId > 0) {
                dragBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            } else {
                dragBarHeight = result;
            }
            result = outRect.bottom - outRect.top - dragBarHeight;
        } else if (isInHwSplitScreenMode(activity)) {
            result = outRect.bottom - outRect.top;
        } else {
            result = outRect.bottom - outRect.top + (CommonUtilMethods.isInPadPcMode() ? 0 : result);
        }
        return result;
    }

    public static boolean isInHwFreeFormMode(Activity activity) {
        if (activity == null) {
            Log.info(TAG, "isInHwFreeFormMode, activity is null.");
            return false;
        }
        int windowMode = ActivityManagerApi.create().getCurrentWindowMode(activity);
        return windowMode == HW_MULTI_WINDOWING_MODE_FREEFORM;
    }
    public static boolean isInHwSplitScreenMode(Activity activity) {
        if (activity == null) {
            Log.info(TAG, "isInHwSplitScreenMode, activity is null.");
            return false;
        }
        // The platform multi-window flag is checked first, so the vendor mode query runs only when
        // that flag is set.
        if (!activity.isInMultiWindowMode()) {
            return false;
        }

        int windowMode = ActivityManagerApi.create().getCurrentWindowMode(activity);
        return windowMode == HW_MULTI_WINDOWING_MODE_PRIMARY
                || windowMode == HW_MULTI_WINDOWING_MODE_SECONDARY;
    }

    public static boolean isMultiWindowAdjustDragBar(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Requires split screen plus at least one of: not a foldable device, not unfolded,
        // rotation other than 0, no notch, or a TET device.
        return isInHwSplitScreenMode(activity) && (!FoldScreenUtil.isFoldScreenDevice()
                || !CommonUtilMethods.isUnfoldedState(activity)
                || activity.getWindowManager().getDefaultDisplay().getRotation() != 0
                || !CommonNotchMethods.isNotchScreen() || UiUtils.isTETDevice());
    }
}
