/*
 * Picks a zoom-in animation resource whose pivot point best matches where on screen the given
 * views sit. getAnimPivot turns a view's visible bounds into integer percentages of the default
 * display size. getClosestPivot snaps those percentages to the nearest allowed X and Y values,
 * with separate X tables for left-to-right and right-to-left layouts. getClosestAnimPivot then
 * builds an AnimPivot whose resource name encodes the snapped pair. The result is kept in static
 * state and returned again until the device's RTL setting differs from the one it was built under.
 */
package com.huawei.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.huawei.base.utils.LogUtils;
import com.huawei.mediaselector.R;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Static-only helper; the private constructor below prevents instances, and all state lives in the
 * two static cache fields.
 */
public class ZoomPivotHelper {
    private static final String TAG = ZoomPivotHelper.class.getSimpleName();

    /**
     * Fallback pivots, as percentages of the screen, used when no measured pivot is available; the
     * RTL pair also selects the name ending in "_rtl".
     */
    private static final int DEFAULT_PIVOT_X_RTL = 100;

    private static final int DEFAULT_PIVOT_Y_RTL = 100;

    private static final int DEFAULT_PIVOT_X_LTR = 0;

    private static final int DEFAULT_PIVOT_Y_LTR = 100;

    private static final int HUNDRED = 100;

    private static final String RTL = "rtl";

    private static final String ZOOM_IN_ANIM_RESOURCE_NAME_BASE = "media_select_entry_zoom_in_";

    private static final String UNDERSCORE = "_";

    private static final int X_PIVOT_LTR_ZERO = 0;

    private static final int X_PIVOT_LTR_EIGHT = 8;

    private static final int X_PIVOT_LTR_TEN = 10;

    private static final int X_PIVOT_LTR_THIRTEEN = 13;

    private static final int X_PIVOT_LTR_FIFTEEN = 15;

    private static final int X_PIVOT_LTR_EIGHTEEN = 18;

    private static final int X_PIVOT_LTR_TWENTY = 20;

    private static final int X_PIVOT_LTR_TWENTY_THREE = 23;

    private static final int X_PIVOT_LTR_TWENTY_FIVE = 25;

    private static final int X_PIVOT_LTR_TWENTY_SEVEN = 27;

    private static final int X_PIVOT_LTR_THIRTY = 30;

    private static final int X_PIVOT_LTR_THIRTY_THREE = 33;

    private static final int X_PIVOT_LTR_THIRTY_FIVE = 35;

    private static final int X_PIVOT_RTL_SIXTY_FIVE = 65;

    private static final int X_PIVOT_RTL_SIXTY_SEVEN = 67;

    private static final int X_PIVOT_RTL_SEVENTY = 70;

    private static final int X_PIVOT_RTL_SEVENTY_THREE = 73;

    private static final int X_PIVOT_RTL_SEVENTY_FIVE = 75;

    private static final int X_PIVOT_RTL_SEVENTY_SEVEN = 77;

    private static final int X_PIVOT_RTL_EIGHTY = 80;

    private static final int X_PIVOT_RTL_EIGHTY_TWO = 82;

    private static final int X_PIVOT_RTL_EIGHTY_FIVE = 85;

    private static final int X_PIVOT_RTL_EIGHTY_SEVEN = 87;

    private static final int X_PIVOT_RTL_NINETY = 90;

    private static final int X_PIVOT_RTL_NINETY_THREE = 93;

    private static final int X_PIVOT_RTL_HUNDRED = 100;

    /**
     * Allowed X pivots for left-to-right layouts, in ascending order; getClosestPivot scans it
     * from index 0, so on a tie the earlier (smaller) value wins.
     */
    private static int[] sPivotXArrayLtrValues = new int[] {X_PIVOT_LTR_ZERO, X_PIVOT_LTR_EIGHT, X_PIVOT_LTR_TEN,
        X_PIVOT_LTR_THIRTEEN, X_PIVOT_LTR_FIFTEEN, X_PIVOT_LTR_EIGHTEEN, X_PIVOT_LTR_TWENTY, X_PIVOT_LTR_TWENTY_THREE,
        X_PIVOT_LTR_TWENTY_FIVE, X_PIVOT_LTR_TWENTY_SEVEN, X_PIVOT_LTR_THIRTY, X_PIVOT_LTR_THIRTY_THREE,
        X_PIVOT_LTR_THIRTY_FIVE};

    /**
     * Allowed X pivots for right-to-left layouts, used with the left edge of the last view.
     */
    private static int[] sPivotXArrayRtlValues = new int[] {X_PIVOT_RTL_SIXTY_FIVE, X_PIVOT_RTL_SIXTY_SEVEN,
        X_PIVOT_RTL_SEVENTY, X_PIVOT_RTL_SEVENTY_THREE, X_PIVOT_RTL_SEVENTY_FIVE, X_PIVOT_RTL_SEVENTY_SEVEN,
        X_PIVOT_RTL_EIGHTY, X_PIVOT_RTL_EIGHTY_TWO, X_PIVOT_RTL_EIGHTY_FIVE, X_PIVOT_RTL_EIGHTY_SEVEN,
        X_PIVOT_RTL_NINETY, X_PIVOT_RTL_NINETY_THREE, X_PIVOT_RTL_HUNDRED,};

    private static final int Y_PIVOT_HUNDRED = 100;

    private static final int Y_PIVOT_EIGHTY_EIGHT = 88;

    private static final int Y_PIVOT_EIGHTY_FIVE = 85;

    private static final int Y_PIVOT_EIGHTY_THREE = 83;

    /**
     * Allowed Y pivots shared by both directions, also ascending and scanned from index 0.
     */
    private static int[] sPivotYArrayValues = new int[] {Y_PIVOT_EIGHTY_THREE, Y_PIVOT_EIGHTY_FIVE,
        Y_PIVOT_EIGHTY_EIGHT, Y_PIVOT_HUNDRED,};

    /**
     * Cached result of the last computation, returned as is while the RTL setting is unchanged,
     * whatever views are passed.
     */
    private static AnimPivot sZoomAnimationPivot;

    /**
     * RTL setting in effect when sZoomAnimationPivot was computed, compared on each call to detect
     * a language switch.
     */
    private static boolean isLastZoomAnimationPivotWasInRtl;

    private ZoomPivotHelper() {
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the LTR default without touching the cache when either view is null; otherwise it
     * reads the RTL setting from lastView's context.
     */
    public static AnimPivot getAnimPivot(View firstView, View lastView) {
        if (firstView == null || lastView == null) {
            return getDefaultAnimPivot(null);
        }
        final Context context = lastView.getContext();
        boolean isDeviceUsingRtlLanguage = CommonUtils.isDeviceUsingRtlLanguage(context);
        // First call: remember the current direction and fall through to compute.
        if (sZoomAnimationPivot == null) {
            isLastZoomAnimationPivotWasInRtl = isDeviceUsingRtlLanguage;
        } else if (isLastZoomAnimationPivotWasInRtl != isDeviceUsingRtlLanguage) {
            sZoomAnimationPivot = null;
            isLastZoomAnimationPivotWasInRtl = isDeviceUsingRtlLanguage;
        } else {
            // Same direction as the cached pivot: reuse it without measuring the views again.
            return sZoomAnimationPivot;
        }
        // Both candidates are measured, firstView's right edge for LTR and lastView's left edge
        // for RTL, and getClosestAnimPivot keeps the one matching the device direction.
        return getClosestAnimPivot(getZoomPivot(firstView, context, false),
            getZoomPivot(lastView, context, true),
            isDeviceUsingRtlLanguage);
    }

    /**
     * Stores its result in sZoomAnimationPivot before returning it, which is what populates the
     * cache read by getAnimPivot.
     */
    private static AnimPivot getClosestAnimPivot(Optional<ZoomPivot> ltrZoomPivot, Optional<ZoomPivot> rtlZoomPivot,
            boolean isDeviceUsingRtlLanguage) {
        final int[] mostRelevantXPivotValuesArrayForLtr;
        mostRelevantXPivotValuesArrayForLtr = ZoomPivotHelper.getClosestPivot(sPivotXArrayLtrValues, ltrZoomPivot);
        final int[] mostRelevantXPivotValuesArrayForRtl = ZoomPivotHelper.getClosestPivot(sPivotXArrayRtlValues,
            rtlZoomPivot);
        if (isDeviceUsingRtlLanguage) {
            // An empty array means the WindowManager lookup failed, so the RTL default pivot is
            // used instead of indexing into it.
            if (mostRelevantXPivotValuesArrayForRtl.length == 0) {
                sZoomAnimationPivot = new AnimPivot(DEFAULT_PIVOT_X_RTL, DEFAULT_PIVOT_Y_RTL,
                    ZOOM_IN_ANIM_RESOURCE_NAME_BASE + DEFAULT_PIVOT_X_RTL + UNDERSCORE + DEFAULT_PIVOT_Y_RTL + UNDERSCORE
                        + RTL,
                    isDeviceUsingRtlLanguage);
            } else {
                // The name is built from the snapped values, e.g. X 65 and Y 100 give
                // "media_select_entry_zoom_in_65_100_rtl".
                sZoomAnimationPivot = new AnimPivot(mostRelevantXPivotValuesArrayForRtl[0],
                    mostRelevantXPivotValuesArrayForRtl[1],
                    ZOOM_IN_ANIM_RESOURCE_NAME_BASE + mostRelevantXPivotValuesArrayForRtl[0] + UNDERSCORE
                        + mostRelevantXPivotValuesArrayForRtl[1] + UNDERSCORE + RTL,
                    isDeviceUsingRtlLanguage);
            }
        } else {
            // LTR names have no suffix, e.g. X 35 and Y 88 give
            // "media_select_entry_zoom_in_35_88".
            if (mostRelevantXPivotValuesArrayForLtr.length == 0) {
                sZoomAnimationPivot = new AnimPivot(DEFAULT_PIVOT_X_LTR, DEFAULT_PIVOT_Y_LTR,
                    ZOOM_IN_ANIM_RESOURCE_NAME_BASE + DEFAULT_PIVOT_X_LTR + UNDERSCORE + DEFAULT_PIVOT_Y_LTR,
                    isDeviceUsingRtlLanguage);
            } else {
                sZoomAnimationPivot = new AnimPivot(mostRelevantXPivotValuesArrayForLtr[0],
                    mostRelevantXPivotValuesArrayForLtr[1],
                    ZOOM_IN_ANIM_RESOURCE_NAME_BASE + mostRelevantXPivotValuesArrayForLtr[0] + UNDERSCORE
                        + mostRelevantXPivotValuesArrayForLtr[1],
                    isDeviceUsingRtlLanguage);
            }
        }
        return sZoomAnimationPivot;
    }

    /**
     * Returns {x, y} snapped to the nearest table entries, or an empty array when the pivot is
     * absent; pivotXArray must be non-empty because index 0 is read unconditionally.
     */
    private static int[] getClosestPivot(int[] pivotXArray, Optional<ZoomPivot> zoomPivotOptional) {
        if (!zoomPivotOptional.isPresent()) {
            return new int[0];
        }
        final ZoomPivot zoomPivot = zoomPivotOptional.get();
        // Linear nearest-value search. Only a strictly smaller difference replaces the current
        // best, so pivotX 9 stays at 8 rather than moving to 10.
        int mostRelevantXPivotValue = pivotXArray[0];
        int difference;
        int minDifference = Math.abs(zoomPivot.pivotX - mostRelevantXPivotValue);
        for (int i = 1; i < pivotXArray.length; i++) {
            difference = Math.abs(zoomPivot.pivotX - pivotXArray[i]);
            // Values beyond the table clamp to its end, e.g. an LTR pivotX of 50 yields 35 and an
            // RTL pivotX of 40 yields 65.
            if (minDifference > difference) {
                mostRelevantXPivotValue = pivotXArray[i];
                minDifference = Math.abs(zoomPivot.pivotX - mostRelevantXPivotValue);
            }
        }
        // Same search for Y over the shared table; a bottom edge at 90% of screen height snaps to
        // 88.
        int mostRelevantYPivotValue = sPivotYArrayValues[0];
        int minDifferenceForPivotV = Math.abs(zoomPivot.pivotY - mostRelevantYPivotValue);
        for (int i = 1; i < sPivotYArrayValues.length; i++) {
            difference = Math.abs(zoomPivot.pivotY - sPivotYArrayValues[i]);
            if (minDifferenceForPivotV > difference) {
                mostRelevantYPivotValue = sPivotYArrayValues[i];
                minDifferenceForPivotV = Math.abs(zoomPivot.pivotY - mostRelevantYPivotValue);
            }
        }
        return new int[] {mostRelevantXPivotValue, mostRelevantYPivotValue,};
    }

    /**
     * Chooses the default pivot by the context's RTL setting, treating a null context as LTR.
     */
    private static AnimPivot getDefaultAnimPivot(Context context) {
        if (context == null) {
            return new AnimPivot(DEFAULT_PIVOT_X_LTR, DEFAULT_PIVOT_Y_LTR,
                ZOOM_IN_ANIM_RESOURCE_NAME_BASE + DEFAULT_PIVOT_X_LTR + UNDERSCORE + DEFAULT_PIVOT_Y_LTR,
                false);
        } else if (CommonUtils.isDeviceUsingRtlLanguage(context)) {
            return new AnimPivot(DEFAULT_PIVOT_X_RTL, DEFAULT_PIVOT_Y_RTL,
                ZOOM_IN_ANIM_RESOURCE_NAME_BASE + DEFAULT_PIVOT_X_RTL + UNDERSCORE + DEFAULT_PIVOT_Y_RTL + UNDERSCORE
                    + RTL,
                true);
        } else {
            return new AnimPivot(DEFAULT_PIVOT_X_LTR, DEFAULT_PIVOT_Y_LTR,
                ZOOM_IN_ANIM_RESOURCE_NAME_BASE + DEFAULT_PIVOT_X_LTR + UNDERSCORE + DEFAULT_PIVOT_Y_LTR,
                false);
        }
    }

    /**
     * Percentages are taken against the default display's full metrics, while the rect comes from
     * the view's visible bounds in global coordinates.
     */
    private static Optional<ZoomPivot> getZoomPivot(@NotNull View clickedView, @NotNull Context context,
            boolean isRtlPivotRequired) {
        Rect rect = new Rect();
        // Fills rect with the part of the view currently visible on screen.
        clickedView.getGlobalVisibleRect(rect);
        final String windowService = "window";
        // Anything other than a WindowManager yields an empty Optional, which callers turn into
        // the default pivot.
        if (context.getSystemService(windowService) instanceof WindowManager) {
            WindowManager wm = (WindowManager) context.getSystemService(windowService);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // LTR zooms from the right edge of the first view, RTL from the left edge of the last
            // view; Y always uses the bottom edge.
            float pivotWidth = isRtlPivotRequired ? rect.left : rect.right;
            float pivotHeight = rect.bottom;
            // The int cast truncates, e.g. a left edge of 700 on a 1080-pixel-wide screen gives
            // 64.8, stored as 64, which then snaps to 65.
            int scaledXPivotPercentage = (int) ((pivotWidth / metrics.widthPixels) * HUNDRED);
            int scaledYPivotPercentage = (int) ((pivotHeight / metrics.heightPixels) * HUNDRED);
            return Optional.of(new ZoomPivot(scaledXPivotPercentage, scaledYPivotPercentage));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Pivot as screen percentages; fields are package-private so getClosestPivot reads them
     * directly.
     */
    public static class ZoomPivot {
        int pivotX;

        int pivotY;

        public ZoomPivot(int pivotX, int pivotY) {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
        }

        @Override
        public String toString() {
            return "ZoomPivot [pivotX=" + pivotX + ", pivotY=" + pivotY + "]";
        }
    }

    /**
     * Adds the animation resource name and its resolved id to a snapped pivot.
     */
    public static class AnimPivot extends ZoomPivot {
        private String zoomInAnimResName;

        private int zoomInAnimResId;

        public AnimPivot(int pivotX, int pivotY, String zoomInAnimResName, boolean isRtl) {
            super(pivotX, pivotY);
            this.zoomInAnimResName = zoomInAnimResName;
            // Picks a fallback id by direction first, so a failed lookup below still leaves a
            // usable animation.
            if (!isRtl) {
                zoomInAnimResId = R.anim.media_select_entry_zoom_in_0_100;
            } else {
                zoomInAnimResId = R.anim.media_select_entry_zoom_in_100_100_rtl;
            }
            try {
                // Resolves the name to a field of the generated R.anim class by reflection; if no
                // such field exists, the exception is logged and the fallback id stays.
                zoomInAnimResId = R.anim.class.getField(zoomInAnimResName).getInt(null);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                LogUtils.info(ZoomPivotHelper.getTag(), "Exception while getting Zoom-In Animation Resource");
            }
        }

        public int getZoomInAnimResId() {
            return this.zoomInAnimResId;
        }

        @Override
        public String toString() {
            return "AnimPivot{" + "pivotX=" + pivotX + ", pivotY=" + pivotY + ", zoomInAnimResName='"
                + this.zoomInAnimResName + '\'' + ", zoomInAnimResId=" + this.zoomInAnimResId + '}';
        }
    }
}
