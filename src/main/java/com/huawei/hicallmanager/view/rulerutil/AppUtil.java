/*
 * Static helpers for views that read resources, layout direction and orientation from a shared
 * context, convert dp to pixels, and test rectangles and layout params. The shared context starts
 * as the application context when the class loads and can be replaced through setContext; resource
 * helpers return a default (0, null or false) while it is null. The orientation and dp helpers
 * fall back to other contexts when none is given.
 */
package com.huawei.hicallmanager.view.rulerutil;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;

/**
 * Common view utilities.
 *
 */
public class AppUtil {
    private static final String TAG_PREFIX = "OSGI_NCAM_";
    private static final String TAG = TAG_PREFIX + AppUtil.class.getSimpleName();
    /**
     * Read once at class load; every resource helper below uses this value until setContext
     * replaces it.
     */
    private static Context sContext = InCallApp.getContext();
    private static final float HALF_SIZE = 0.5f;

    private AppUtil() {
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * Returns 0 both when no context is set and when the resource id has no dimension, so callers
     * cannot tell those cases from a real zero size.
     */
    public static int getDimensionPixelSize(int resId) {
        if (sContext == null) {
            return 0;
        }
        Resources resources = sContext.getResources();
        int pixelSize = 0;
        try {
            pixelSize = resources.getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException exception) {
            Log.error(TAG, "get dimens size error, some dimens is not found!!!");
        }
        return pixelSize;
    }

    /**
     * Returns null when no context is set; a missing string id still throws
     * Resources.NotFoundException, because nothing here catches it.
     */
    public static String getString(int resId) {
        if (sContext == null) {
            Log.error(TAG, "getString sContext is null");
            return null;
        }
        Resources resources = sContext.getResources();
        return resources.getString(resId);
    }

    public static boolean isLayoutDirectionRTL() {
        if (sContext == null) {
            Log.error(TAG, "isLayoutDirectionRTL sContext is null");
            return false;
        }
        Resources resources = sContext.getResources();
        return (resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    public static int dpToPixel(float dp) {
        return dpToPixel(dp, sContext);
    }

    /**
     * A null context falls back to the application context, so this overload works before
     * setContext is called.
     */
    public static int dpToPixel(float dp, Context context) {
        if (context == null) {
            context = InCallApp.getContext();
        }
        float density = context.getResources().getDisplayMetrics().density;
        // 0.5 is added after scaling to round to the nearest pixel: 10dp at density 2.0 gives
        // (int)(10 * 2.0 + 0.5) = 20.
        return (int) (dp * density + HALF_SIZE);
    }

    /**
     * Prefers the in-call activity's configuration and uses the application context only when no
     * activity is available.
     */
    public static boolean isCurrentPortraitMode() {
        Context appContext = InCallPresenter.getInstance().getActivity();
        if (appContext == null) {
            appContext = InCallApp.getContext();
        }
        return isCurrentPortraitMode(appContext);
    }

    /**
     * True only for ORIENTATION_PORTRAIT, so landscape, undefined and a null context all give
     * false.
     */
    public static boolean isCurrentPortraitMode(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The overlap has the larger left and top and the smaller right and bottom; because both
     * comparisons are strict, rectangles that only share an edge do not intersect, e.g.
     * (0,0,10,10) and (10,0,20,10) give 10 < 10, which is false.
     */
    public static boolean isTwoRectanglesIntersect(Rect firstRect, Rect secondRect) {
        if (firstRect == null || secondRect == null) {
            return false;
        }
        int minLeft = Math.max(firstRect.left, secondRect.left);
        int maxTop = Math.max(firstRect.top, secondRect.top);
        int maxRight = Math.min(firstRect.right, secondRect.right);
        int minBottom = Math.min(firstRect.bottom, secondRect.bottom);
        return minLeft < maxRight && maxTop < minBottom;
    }

    /**
     * Whether the view has margin layout params.
     */
    public static boolean isValidMarginLayoutParams(View view) {
        // False for a null view, for a view with no layout params, and for params that are not
        // MarginLayoutParams.
        return view != null
                && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams;
    }
}
