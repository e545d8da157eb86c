/*
 * Measures, records and toggles the soft keyboard used for comment input. The height comes from
 * the gap between the screen height and the bottom of the window's visible frame, and a separate
 * method stores a new height in shared preferences when it lies in a plausible range. Showing and
 * hiding go through InputMethodManager, with one static flag shared by every caller. Show sets the
 * flag and skips while it is set, hide clears it, and show also clears it when the measured height
 * has dropped to zero.
 */
package com.huawei.moments.story.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.SharedPreferencesHelper;

/**
 * 键盘助手类
 */
public final class CommentKeyBoardHelper {
    public static final String KEY_SOFT_KEYBOARD_HEIGHT = "key_soft_keyboard_height";

    /**
     * Exclusive lower bound: a height of exactly 300 counts as invalid.
     */
    private static final int CHECK_KEYBOARD_HEIGHT_MIN_VALUE = 300;

    /**
     * Exclusive upper bound: a height of exactly 1500 counts as invalid.
     */
    private static final int CHECK_KEYBOARD_HEIGHT_MAX_VALUE = 1500;

    /**
     * Process-wide flag that is not tied to any view or window; only showSoftKeyboard sets it, and
     * hideSoftKeyboard or a zero measured height clears it.
     */
    private static boolean sIsShowingSoftInput = false;

    private CommentKeyBoardHelper() {
    }

    /**
     * 获取底部键盘的高度，高度变化时保存新值。
     *
     * @param activity
     * @return int
     */
    public static int computeCurrentKeyboardHeight(@NonNull Activity activity, int oldKeyboardHeight,
                                                   int boardHeight) {
        int newBoardHeight = 0;
        if (activity == null) {
            return newBoardHeight;
        }
        // Out-of-range heights give 0 and are never stored. For example, old 700 and new 800
        // stores and returns 800; new 1500 returns 0 and leaves the stored value alone.
        if (boardHeight <= CHECK_KEYBOARD_HEIGHT_MIN_VALUE || boardHeight >= CHECK_KEYBOARD_HEIGHT_MAX_VALUE) {
            newBoardHeight = 0;
        } else {
            // A value equal to the previous one is returned without another preference write.
            if (oldKeyboardHeight != boardHeight) {
                SharedPreferencesHelper.put(activity, KEY_SOFT_KEYBOARD_HEIGHT, boardHeight);
            }
            newBoardHeight = boardHeight;
        }
        return newBoardHeight;
    }

    /**
     * Get the height of soft keyboard.
     *
     * @param activity not null
     * @return soft keyboard height
     */
    public static int getSoftKeyboardHeight(@NonNull Activity activity) {
        int result = 0;
        // Any missing window part yields 0, the same as a hidden keyboard.
        if (activity == null || activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            return result;
        }
        boolean isLandScape = AppUtils.isLandscape(activity);
        int screenHeight = AppUtils.getAccurateScreenHeight(activity.getWindowManager());
        // status bar height and soft keyboard height
        Rect displayFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
        int heightDiff = 0;
        // The navigation bar height is subtracted only in portrait when a bar exists; in landscape
        // nothing is subtracted.
        if (!isLandScape && AppUtils.isNavigationBarExist(activity)) {
            heightDiff = AppUtils.getNavigationHeight(activity, isLandScape);
        }
        // For example, screen 2340, visible bottom 1500 and navigation bar 120 give 720. With the
        // keyboard hidden the difference is zero or negative and is clamped to 0.
        int softKeyboardHeight = screenHeight - displayFrame.bottom - heightDiff;
        result = softKeyboardHeight > 0 ? softKeyboardHeight : 0;
        return result;
    }

    /**
     * 隐藏软键盘
     *
     * @param context
     * @param view
     */
    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imManager = context.getSystemService(InputMethodManager.class);
        if (imManager == null) {
            return;
        }
        // The flags argument 0 requests no special hide behaviour; the flag is cleared even though
        // the result of the hide request is not checked.
        imManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        sIsShowingSoftInput = false;
    }

    /**
     * return is showing soft input.
     *
     * @return isShowSoftInput
     */
    public static boolean isShowingSoftInput() {
        return sIsShowingSoftInput;
    }

    /**
     * 拉起键盘
     *
     * @param context
     * @param view
     */
    public static void showSoftKeyboard(Context context, View view) {
        // Any call while the flag is set returns early, even for a different view; the flag is
        // cleared by hideSoftKeyboard, or here when the keyboard was closed some other way.
        if (sIsShowingSoftInput && context instanceof Activity
                && getSoftKeyboardHeight((Activity) context) <= 0) {
            sIsShowingSoftInput = false;
        }
        if (sIsShowingSoftInput) {
            return;
        }

        // A null context also skips the reset above, because instanceof is false for null, so the
        // early return on a set flag still applies first.
        if (context == null) {
            return;
        }
        InputMethodManager imManager = context.getSystemService(InputMethodManager.class);
        if (imManager == null) {
            return;
        }
        imManager.showSoftInput(view, 0);
        // The flag is set as soon as the request is sent, without waiting for the keyboard to
        // appear.
        sIsShowingSoftInput = true;
    }
}
