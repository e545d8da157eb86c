package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.hicontacts.hwsdk.SystemPropertiesF;

/**
 * Screen size classes and density adaptation of the dialer. When the user enlarges the display
 * size, the real density differs from the panel's source density; the dialer scales its
 * dimensions back so that the keypad keeps its size, up to a maximum density.
 */
public final class ContactDpiAdapter {
    /** The panel's own density. */
    public static final int SRC_DPI = SystemPropertiesF.getInt("ro.sf.real_lcd_density",
            SystemPropertiesF.getInt("ro.sf.lcd_density", DisplayMetrics.DENSITY_DEVICE_STABLE));

    private static final float DIALER_MAX_DENSITY = 3.0f;

    private static final int SMALL_WIDTH_DP = 360;

    private static final int LARGE_WIDTH_DP = 600;

    private static final int HUGE_WIDTH_DP = 840;

    private static final int EXTRA_HUGE_WIDTH_DP = 1200;

    private static final int NAVIGATION_MODE_GESTURE = 2;

    private static volatile int sRealDpi = -1;

    private ContactDpiAdapter() {
    }

    /** The density in use now (the user's display size setting). */
    public static int getRealDpi() {
        if (sRealDpi <= 0) {
            sRealDpi = SystemPropertiesF.getInt("persist.sys.dpi", 0);
            if (sRealDpi <= 0) {
                sRealDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
            }
        }
        return sRealDpi;
    }

    /** Reads the density in use again (after a configuration change). */
    public static void resetRealDpi() {
        sRealDpi = -1;
    }

    public static boolean isNotSrcDpi() {
        return SRC_DPI > 0 && getRealDpi() != SRC_DPI;
    }

    /** A small display, or the panel's own density. */
    public static boolean isSmallOrSrcDpi() {
        return isSmallDisplay() || !isNotSrcDpi();
    }

    public static float getDensity(Context context) {
        return context == null ? Resources.getSystem().getDisplayMetrics().density
                : context.getResources().getDisplayMetrics().density;
    }

    public static float getDialerMaxDensity() {
        return DIALER_MAX_DENSITY;
    }

    public static int dip2px(Context context, int dip) {
        return Math.round(dip * getDensity(context));
    }

    /** The dimension scaled back to the source density. */
    public static int getNewPxDpi(int id, Context context) {
        if (context == null) {
            return 0;
        }
        int size = context.getResources().getDimensionPixelSize(id);
        int realDpi = getRealDpi();
        if (!isNotSrcDpi() || realDpi <= 0) {
            return size;
        }
        return size * SRC_DPI / realDpi;
    }

    public static int getDialerPixelFromId(int id, Context context) {
        return getNewPxDpi(id, context);
    }

    /** A pixel value scaled back to the source density. */
    public static int getDialerPixelFromValue(int value, Context context) {
        int realDpi = getRealDpi();
        if (!isNotSrcDpi() || realDpi <= 0) {
            return value;
        }
        return value * SRC_DPI / realDpi;
    }

    /**
     * The dimension at a density no larger than the dialer's maximum.
     *
     * @param density the density in use
     */
    public static float getDialerPixelMaxFromId(int id, Context context, float density) {
        if (context == null) {
            return 0f;
        }
        float size = context.getResources().getDimension(id);
        if (density <= DIALER_MAX_DENSITY || density <= 0f) {
            return size;
        }
        return size * DIALER_MAX_DENSITY / density;
    }

    private static int widthDp() {
        Configuration config = Resources.getSystem().getConfiguration();
        return config.smallestScreenWidthDp;
    }

    public static boolean isSmallDisplay() {
        return widthDp() < SMALL_WIDTH_DP;
    }

    public static boolean isNormalDisplay() {
        int width = widthDp();
        return width >= SMALL_WIDTH_DP && width < LARGE_WIDTH_DP;
    }

    public static boolean isLargeOrMoreDisplay() {
        return widthDp() >= LARGE_WIDTH_DP;
    }

    public static boolean isHugeOrMoreDisplay() {
        return widthDp() >= HUGE_WIDTH_DP;
    }

    public static boolean isExtraHugeDisplay() {
        return widthDp() >= EXTRA_HUGE_WIDTH_DP;
    }

    /** The physical screen width (isWidth) or height in pixels. */
    public static int getScreenSize(Context context, boolean isWidth) {
        if (context == null) {
            return 0;
        }
        WindowManager manager = context.getSystemService(WindowManager.class);
        if (manager == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return isWidth ? metrics.widthPixels : metrics.heightPixels;
        }
        Point size = new Point();
        manager.getDefaultDisplay().getRealSize(size);
        return isWidth ? size.x : size.y;
    }

    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Whether the user navigates with gestures instead of the navigation bar. */
    public static boolean isGestureNavigationStatus(Context context) {
        if (context == null) {
            return false;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_navBarInteractionMode", "integer", "android");
        return id > 0 && resources.getInteger(id) == NAVIGATION_MODE_GESTURE;
    }

    /** Whether the navigation bar is shown (not hidden by the user). */
    public static boolean isNaviBarEnabled(ContentResolver resolver) {
        return resolver == null || Settings.System.getInt(resolver, "navigationbar_is_min", 0) == 0;
    }
}
