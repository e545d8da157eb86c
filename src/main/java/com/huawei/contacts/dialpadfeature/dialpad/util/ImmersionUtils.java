package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * Immersive layout of the contacts and dialer screens: drawing under the status and navigation
 * bars, light or dark bar icons, and the status bar height.
 */
public final class ImmersionUtils {
    /** Dark content (light background): dark bar icons. */
    public static final int IMMERSION_STYLE_LIGHT = 1;

    /** Light content (dark background): light bar icons. */
    public static final int IMMERSION_STYLE_DARK = 0;

    private ImmersionUtils() {
    }

    /** Light style when the night mode is off. */
    public static int getImmersionStyle(Context context) {
        if (context == null) {
            return IMMERSION_STYLE_LIGHT;
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? IMMERSION_STYLE_DARK : IMMERSION_STYLE_LIGHT;
    }

    /** The control (accent) colour of the theme; 0 when the theme sets none. */
    public static int getControlColor(Resources resources) {
        if (resources == null) {
            return 0;
        }
        int id = resources.getIdentifier("colorAccent", "color", "android");
        return id == 0 ? 0 : resources.getColor(id, null);
    }

    /** Adds or removes the light status bar flag according to the activity's style. */
    public static int adjustLightStyle(Activity activity, int visibility) {
        if (getImmersionStyle(activity) == IMMERSION_STYLE_LIGHT) {
            return visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Fragment fragment) {
        return fragment == null ? 0 : getStatusBarHeight(fragment.getContext());
    }

    /** Lets the content draw under a transparent status bar. */
    public static void setImmersive(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(adjustLightStyle(activity, decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
    }

    /** Lets the content draw under a transparent navigation bar, or stops it. */
    public static void makeNavBarImmersive(Activity activity, boolean isImmersive) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility();
        if (isImmersive) {
            window.setNavigationBarColor(Color.TRANSPARENT);
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        decor.setSystemUiVisibility(visibility);
    }

    /** Lets the toolbar draw under the status bar, or stops it. */
    public static void makeToolbarImmersive(Activity activity, boolean isImmersive) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int visibility = decor.getSystemUiVisibility();
        visibility = isImmersive ? visibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                : visibility & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decor.setSystemUiVisibility(adjustLightStyle(activity, visibility));
    }

    /** In landscape the toolbar goes under the status bar only when asked. */
    public static void makeToolbarImmersiveSpecialLand(Activity activity, boolean isImmersive) {
        boolean isLandscape = activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        makeToolbarImmersive(activity, !isLandscape || isImmersive);
    }

    /** Hides the status bar, or shows it again. */
    public static void hideStatusBar(Activity activity, boolean isHidden) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (isHidden) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
