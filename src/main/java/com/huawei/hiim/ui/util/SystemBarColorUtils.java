package com.huawei.hiim.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.huawei.base.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * system bar color utils
 */
public class SystemBarColorUtils {
    /**
     * Set navigation and state bar icon color
     *
     * @param activity activity
     */
    public static void setNavAndStatusBarIconColor(Activity activity) {
        if (activity == null) {
            return;
        }

        View decorView = activity.getWindow().getDecorView();
        // The colour is looked up by its fully qualified name. If this resource is missing, the id
        // is 0 and the dark-mode guess is used.
        int hwToolbarBackgroundId = activity.getResources()
                .getIdentifier("androidhwext:color/hwtoolbar_background", null, null);
        boolean isLight = hwToolbarBackgroundId == 0
                ? activity.getResources().getConfiguration().uiMode != UIMODE_DARK
                : judgeColorIsLight(activity, activity.getResources().getColor(hwToolbarBackgroundId));
        if (isLight) {
            // light background, use dark status bar icons
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // dark background, use light status bar icons
            decorView.setSystemUiVisibility(
                decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private static boolean judgeColorIsLight(Context context, int color) {
        if (context == null) {
            return true;
        }
        // Determine whether the color is a dark or light color. 0 indicates a light color, any other value a dark one
        int style = 0;
        // 33 dark mode
        if (context.getResources().getConfiguration().uiMode == UIMODE_DARK) {
            style = -1;
        }
        try {
            // When the vendor class exists, its suggestion overrides the uiMode guess; otherwise
            // the guess is kept.
            Class<?> cls = Class.forName("com.huawei.android.immersion.ImmersionStyle");
            Method getSuggestionForgroundColorStyle = cls.getDeclaredMethod("getSuggestionForgroundColorStyle",
                int.class);
            // The method is static, so the class object passed as the receiver is ignored.
            style = (int) getSuggestionForgroundColorStyle.invoke(cls, color);
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG, "IllegalAccessException in judging color is light");
        } catch (InvocationTargetException e) {
            LogUtils.e(TAG, "InvocationTargetException in judging color is light");
        } catch (ClassNotFoundException e) {
            LogUtils.e(TAG, "ClassNotFoundException in judging color is light");
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "NoSuchMethodException in judging color is light");
        }
        return style == 0;
    }

    private SystemBarColorUtils() {
    }

    private static final int UIMODE_DARK = 33;

    private static final String TAG = "SystemBarColorUtils";
}
