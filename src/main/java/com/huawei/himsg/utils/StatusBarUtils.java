/*
 * Sets or clears the decor view's light-status-bar flag, which gives dark status-bar icons,
 * according to night mode. In a magic window or unfolded layout it also lays content under the
 * status bar and pads a view down by the status-bar height. Each method reads the current system
 * UI flags, changes only the bits it needs and writes them back, so other flags already set are
 * kept.
 */
package com.huawei.himsg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.utils.CommonUtils;

/**
 * Statusbar Util
 *
 */
public class StatusBarUtils {
    /**
     * setStatusBarColor
     *
     * @param activity current activity
     */
    public static void setStatusBarColor(@NonNull Activity activity) {
        if (activity == null) {
            return;
        }
        // set status bar
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int uiOption = decorView.getSystemUiVisibility();
        // Night mode comes from the configuration's uiMode mask. Any value other than NIGHT_YES,
        // including undefined, sets the light flag.
        if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                != Configuration.UI_MODE_NIGHT_YES) {
            uiOption |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            uiOption &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        decorView.setSystemUiVisibility(uiOption);
    }

    /**
     * setStatusBarColor
     *
     * @param activity current activity
     */
    public static void setStatusBarColor(@NonNull Activity activity, boolean defaultLight) {
        if (activity == null) {
            return;
        }
        // set status bar
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int uiOption = decorView.getSystemUiVisibility();
        // In night mode the flag is always cleared, whatever defaultLight says; in day mode
        // defaultLight decides.
        if (CommonUtils.isNightMode(activity)) {
            uiOption &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            if (defaultLight) {
                uiOption |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                uiOption &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        decorView.setSystemUiVisibility(uiOption);
    }

    private StatusBarUtils() {
    }

    /**
     * adjustMagicWindowStatusBar
     *
     * @param activity current activity
     */
    public static void adjustMagicWindow(Context context, Activity activity, View view) {
        if (context == null || activity == null || view == null) {
            return;
        }
        if (UiUtils.isInMagicWindow(context) || UiUtils.isUnfoldedState(activity.getApplicationContext())) {
            int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // The light flag set here is cleared again by setStatusBarColor on the next lines when
            // night mode is on.
            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            StatusBarUtils.setStatusBarColor(activity);
            // Sets the top padding to the status-bar height and replaces the view's left, right
            // and bottom padding with 0.
            view.setPadding(0, AppUtils.getStatusBarHeight(activity), 0, 0);
        }
    }
}
