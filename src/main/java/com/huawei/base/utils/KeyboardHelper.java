/*
 * Measures the soft keyboard height for an Activity or a DialogFragment's dialog, and shows or
 * hides the input method through InputMethodManager. A height is the screen height minus the
 * bottom of the window's visible display frame and minus the navigation bar height. The compute
 * methods accept only values strictly between 300 and 1500 and store them in SharedPreferences
 * under KEY_SOFT_KEYBOARD_HEIGHT. The Activity path also records a separate height under
 * KEY_SOFT_KEYBOARD_LAND_HEIGHT in magic-window mode, which is detected from the configuration
 * text. Show and hide calls run their optional callback right after issuing the request and skip
 * it on any early return; the touch helpers decide from a MotionEvent whether a tap lies inside a
 * view's window bounds.
 */
package com.huawei.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.meetime.vendor.api.view.InputMethodManagerApi;

/**
 * KeyboardHelper.
 *
 * 计算软键盘高度、显示和隐藏软键盘
 *
 */
public final class KeyboardHelper {
    /**
     * Preference key for the last accepted keyboard height, written by both compute methods.
     */
    public static final String KEY_SOFT_KEYBOARD_HEIGHT = "key_soft_keyboard_height";
    /**
     * Preference key for the height recorded while in magic-window mode.
     */
    public static final String KEY_SOFT_KEYBOARD_LAND_HEIGHT = "key_soft_keyboard_land_height";
    /**
     * Exclusive upper bound in pixels for a height to be accepted and stored.
     */
    private static final int CHECK_KEYBOARDHEIGHT_MAX_VALUE = 1500;
    /**
     * Exclusive lower bound; a height of exactly 300 is rejected just like a closed keyboard.
     */
    private static final int CHECK_KEYBOARDHEIGHT_MIN_VALUE = 300;

    /**
     * 计算软键盘高度，高度在合理范围内且不在分屏模式时保存该高度
     *
     * @param activity activity
     * @return 软键盘高度
     */
    public static int computeCurrentKeyboardHeight(Activity activity) {
        int softKeyboardHeight = 0;
        if (activity == null) {
            return softKeyboardHeight;
        }
        // Example: a measured height of 820 is stored and returned; 300, 1500 or any height in
        // multi-window mode returns 0 and leaves the stored value untouched.
        softKeyboardHeight = getSoftKeyboardHeight(activity);
        if (softKeyboardHeight <= CHECK_KEYBOARDHEIGHT_MIN_VALUE || softKeyboardHeight >= CHECK_KEYBOARDHEIGHT_MAX_VALUE
            || activity.isInMultiWindowMode()) {
            return 0;
        }
        SharedPreferencesHelper.put(activity, KEY_SOFT_KEYBOARD_HEIGHT, softKeyboardHeight);
        return softKeyboardHeight;
    }

    /**
     * 获取窗口键盘高度
     *
     * @param activity activity
     * @return 软键盘高度
     */
    public static int getSoftKeyboardHeight(@NonNull Activity activity) {
        if (activity == null) {
            return 0;
        }
        int screenHeight = AppUtils.getAccurateScreenHeight(activity.getWindowManager());
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        boolean isLandscape = AppUtils.isLandscape(activity);
        int navigationHeight = 0;
        if (AppUtils.isNavigationBarExist(activity)) {
            navigationHeight = AppUtils.getNavigationHeight(activity, isLandscape);
        }
        // Whatever lies below the visible frame, minus the navigation bar, is taken as keyboard.
        // Example: screen 2340, visible bottom 1400, navigation 120 gives 820; a zero or negative
        // result means no keyboard and is clamped to 0.
        int softKeyboardHeight = screenHeight - rect.bottom - navigationHeight;
        if (softKeyboardHeight <= 0) {
            softKeyboardHeight = 0;
        } else {
            int lascapeHeight = SharedPreferencesHelper.getInt(activity, KEY_SOFT_KEYBOARD_LAND_HEIGHT, 0);
            // In magic-window mode the height is stored when none is stored yet or when it is not
            // larger than the stored one, so after the first write the stored value never grows.
            // It is also stored only if it exceeds the navigation bar height.
            if (isInMagicWindow(activity) && (lascapeHeight == 0 || softKeyboardHeight <= lascapeHeight)) {
                if (softKeyboardHeight > navigationHeight) {
                    SharedPreferencesHelper.put(activity, KEY_SOFT_KEYBOARD_LAND_HEIGHT, softKeyboardHeight);
                }
            }
        }
        // 分屏模式下使用输入法窗口的可见高度
        if (activity.isInMultiWindowMode()) {
            // In multi-window mode the computed value, even a clamped 0, is replaced by the input
            // method window's visible height from the vendor API.
            softKeyboardHeight = InputMethodManagerApi.create().getInputMethodWindowVisibleHeight();
        }
        return softKeyboardHeight;
    }

    /**
     * 隐藏键盘
     *
     * @param activity activity
     */
    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity, null);
    }

    /**
     * 隐藏键盘
     *
     * @param activity activity
     * @param callback 隐藏后的回调
     */
    public static void hideKeyboard(Activity activity, @Nullable Runnable callback) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMethodManager = activity.getSystemService(InputMethodManager.class);
        if (inputMethodManager == null) {
            return;
        }
        // With no focused view, the decor view supplies the token of the same activity window.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        // A view that is not attached has no window token; the method then returns without hiding
        // and without running the callback.
        if (view.getWindowToken() == null) {
            return;
        }
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED visible. The callback runs
        // synchronously after the request, not when the keyboard has finished hiding.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * 显示输入键盘
     *
     * @param activity activity
     * @param inputView inputView
     */
    public static void showKeyboard(Activity activity, View inputView) {
        showKeyboard(activity, inputView, null);
    }

    /**
     * 显示输入键盘
     *
     * @param activity activity
     * @param inputView inputView
     * @param callback 显示后的回调
     */
    public static void showKeyboard(Activity activity, View inputView, @Nullable Runnable callback) {
        if (activity == null || !ActivityHelper.isActivityActive(activity)) {
            return;
        }
        if (inputView == null) {
            return;
        }
        // Focus is requested first because showSoftInput acts on the view that holds input focus;
        // the callback runs only when an InputMethodManager is available.
        inputView.requestFocus();
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.showSoftInput(inputView, 0);
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * 计算软键盘高度，高度在合理范围内时保存该高度
     *
     * @param dialogFragment dialogFragment
     * @return 软键盘高度
     */
    public static int computeCurrentKeyboardHeight(DialogFragment dialogFragment) {
        int softKeyboardHeight = 0;
        if (dialogFragment == null || dialogFragment.getActivity() == null) {
            return softKeyboardHeight;
        }
        // Same acceptance range as the Activity version but with no multi-window check; it writes
        // to the same preference key through the hosting activity.
        softKeyboardHeight = getSoftKeyboardHeight(dialogFragment);
        if (softKeyboardHeight <= CHECK_KEYBOARDHEIGHT_MIN_VALUE
            || softKeyboardHeight >= CHECK_KEYBOARDHEIGHT_MAX_VALUE) {
            return 0;
        }
        SharedPreferencesHelper.put(dialogFragment.getActivity(), KEY_SOFT_KEYBOARD_HEIGHT, softKeyboardHeight);
        return softKeyboardHeight;
    }

    /**
     * 显示输入键盘
     *
     * @param fragment fragment
     * @param inputView inputView
     */
    public static void showKeyboard(DialogFragment fragment, View inputView) {
        showKeyboard(fragment, inputView, null);
    }

    /**
     * 获取窗口键盘高度
     *
     * @param fragment fragment
     * @return 软键盘高度
     */
    public static int getSoftKeyboardHeight(DialogFragment fragment) {
        int softKeyboardHeight = 0;
        if (fragment == null || fragment.getActivity() == null) {
            return softKeyboardHeight;
        }
        boolean isLandscape = AppUtils.isLandscape(fragment.getContext());
        int screenHeight = AppUtils.getAccurateScreenHeight(fragment.getActivity().getWindowManager());
        Rect rect = new Rect();
        // Without a dialog window there is no frame to measure, so 0 is returned.
        if (fragment.getDialog() == null || fragment.getDialog().getWindow() == null) {
            return softKeyboardHeight;
        }
        // Measures the dialog window's visible frame rather than the activity's, so the result
        // reflects the keyboard as seen from the dialog.
        fragment.getDialog().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int navigationHeight = 0;
        // The navigation height is subtracted only in portrait, and inside this branch the
        // isLandscape passed to getNavigationHeight is always false. Unlike the Activity version
        // there is no magic-window store and no multi-window override.
        if (!isLandscape) {
            // 横屏时不计入导航栏高度
            if (AppUtils.isNavigationBarExist(fragment.getActivity())) {
                navigationHeight = AppUtils.getNavigationHeight(fragment.getContext(), isLandscape);
            }
        }
        softKeyboardHeight = screenHeight - rect.bottom - navigationHeight;
        if (softKeyboardHeight <= 0) {
            softKeyboardHeight = 0;
        }
        return softKeyboardHeight;
    }

    /**
     * 隐藏键盘
     *
     * @param fragment fragment
     */
    public static void hideKeyboard(DialogFragment fragment) {
        hideKeyboard(fragment, null);
    }

    /**
     * 隐藏键盘
     *
     * @param fragment fragment
     * @param callback 隐藏后的回调
     */
    public static void hideKeyboard(DialogFragment fragment, @Nullable Runnable callback) {
        if (fragment == null) {
            return;
        }
        Dialog dialog = fragment.getDialog();
        // No dialog or no window means nothing to hide, and the callback is skipped.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        InputMethodManager inputMethodManager = dialog.getContext().getSystemService(InputMethodManager.class);
        if (inputMethodManager == null) {
            return;
        }
        // Focus and token come from the dialog, since a focused view inside a dialog lives in the
        // dialog's own window rather than the activity's.
        View view = dialog.getCurrentFocus();
        if (view == null) {
            view = dialog.getWindow().getDecorView();
        }
        if (view.getWindowToken() == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * 显示输入键盘
     *
     * @param fragment fragment
     * @param inputView inputView
     * @param callback 显示后的回调
     */
    public static void showKeyboard(DialogFragment fragment, View inputView, @Nullable Runnable callback) {
        if (fragment == null) {
            return;
        }
        if (inputView == null) {
            return;
        }
        Dialog dialog = fragment.getDialog();
        // Focus is requested before the dialog check below, so it happens even when the method
        // then returns early for a null dialog.
        inputView.requestFocus();
        if (dialog == null) {
            return;
        }
        InputMethodManager imm = dialog.getContext().getSystemService(InputMethodManager.class);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(inputView, 0);
        if (callback != null) {
            callback.run();
        }
    }

    private KeyboardHelper() {
    }

    /**
     * 隐藏键盘接口（适配底部操作栏遮挡情况）
     *
     * @param activity activity
     * @param hideFlag 传给hideSoftInputFromWindow的标志
     */
    public static void hideKeyboardWithSelfAdapt(Activity activity, int hideFlag) {
        // Delegates with no callback, letting the caller choose the hide flag instead of
        // HIDE_NOT_ALWAYS.
        hideKeyboard(activity, hideFlag, null);
    }

    /**
     * 隐藏键盘(适配底部操作栏遮挡情况)
     *
     * @param activity activity
     * @param hideFlag flag
     * @param callback 隐藏后的回调
     */
    public static void hideKeyboard(Activity activity, int hideFlag, @Nullable Runnable callback) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMethodManager = activity.getSystemService(InputMethodManager.class);
        if (inputMethodManager == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (view.getWindowToken() == null) {
            return;
        }
        // Same steps as the two-argument Activity hide, differing only in this flag; for example 0
        // hides regardless of how the keyboard was shown.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), hideFlag);
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * 判断点击位置是否隐藏输入框
     *
     * @param editText 输入框
     * @param rootView 屏幕原始视图结构
     * @param event 触摸事件
     * @return true 是
     */
    public static boolean isClickViewHideInput(View editText, View rootView, MotionEvent event) {
        if (editText == null || event == null || rootView == null) {
            return false;
        }
        if (editText instanceof EditText) {
            int[] location = {0, 0};
            // Returns true when the touch lies strictly inside rootView's window rectangle, and
            // only when editText is an EditText. Bounds come from the window location plus size,
            // while getX and getY are relative to the view that received the event, so both need
            // the same origin. Example: a root at (0,100) sized 1080x800 accepts y strictly
            // between 100 and 900.
            rootView.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + rootView.getHeight();
            int right = left + rootView.getWidth();
            // 点击位置在rootView范围内时返回true
            return event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom;
        }
        return false;
    }

    /**
     * 判断点击位置是否隐藏输入框
     *
     * @param view 输入框
     * @param event 触发事件
     * @return true 是
     */
    public static boolean isShouldHideInput(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        if (view instanceof EditText) {
            int[] location = {0, 0};
            // Returns true when the touch is outside the EditText or on its edge, since the inside
            // test uses strict inequalities. Example: for a field at (40,500) sized 1000x120, a
            // touch at (500,560) gives false and one at (500,700) gives true. A view that is not
            // an EditText gives false.
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // 点击的是当前的editText，则不隐藏键盘输入框;否则隐藏
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 判断是否是magicwindow模式
     *
     * @param con context
     * @return true 是
     */
    public static boolean isInMagicWindow(Context con) {
        boolean isInMagicWindow = false;
        if (con != null) {
            // Detection relies on the configuration's string form containing either marker; if
            // neither appears, or con is null, the result is false.
            String windowstr = con.getResources().getConfiguration().toString();
            isInMagicWindow = windowstr.contains("hwMultiwindow-magic") || windowstr.contains("hw-magic-windows");
        }
        return isInMagicWindow;
    }
}
