package com.huawei.hiuikit.widget.seekbar;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;

/**
 * MsgApp utility class
 *
 */
public class MsgAppUtil {
    private static final String TAG_PREFIX = "OSGI_NCAM_";

    private static final float HALF_SIZE = 0.5f;
    private static final String TAG = TAG_PREFIX + MsgAppUtil.class.getSimpleName();

    private MsgAppUtil() {
    }

    /**
     * Convert dp to pixels according to screen density
     *
     * @param dp {@link Float} dp
     * @return {@link Integer}
     */
    public static int dp2px(float dp) {
        Resources resources = AppHolder.getInstance().getContext().getResources();
        float density = resources.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative results: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px instead of 27.
        return (int) (dp * density + HALF_SIZE);
    }

    /**
     * Convert DP to pixels according to screen density
     *
     * @param dp {@link Float} dp
     * @return {@link Integer}
     */
    public static int dpToPixel(float dp) {
        Resources resources = AppHolder.getInstance().getContext().getResources();
        float dpScale = resources.getDisplayMetrics().density;
        // Same rounding as dp2px, so both methods return identical pixel values for the same
        // input.
        return (int) (dp * dpScale + HALF_SIZE);
    }

    /**
     * Get dimension resource size
     *
     * @param id {@link Integer} id
     * @return {@link Integer}id
     */
    public static int getDimensionPixelSize(int id) {
        // Returns 0 when the id is not found, so callers cannot tell a missing dimension from one
        // defined as zero.
        int dimensionPixelSize;
        Resources resources = AppHolder.getInstance().getContext().getResources();
        try {
            dimensionPixelSize = resources.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException  exception) {
            LogUtils.error(TAG, "get dimens size error, some dimens is not found!!!");
            dimensionPixelSize = 0;
        }

        return dimensionPixelSize;
    }

    /**
     * Returns the screen width
     *
     * @return {@link Integer} screen width
     */
    public static int getScreenWidth() {
        WindowManager windowManager =
                AppHolder.getInstance().getContext().getSystemService(WindowManager.class);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics reports the default display's current width, which changes with orientation.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }


    /**
     * Whether it is right to left
     *
     * @return {@link Boolean} the layout direction of this View.  For Rtl
     */
    public static boolean isLayoutDirectionRtl() {
        int layoutDirection =
                AppHolder.getInstance().getContext().getResources().getConfiguration().getLayoutDirection();
        // Reads the application context's configuration, not any particular view's resolved
        // direction.
        return layoutDirection == View.LAYOUT_DIRECTION_RTL;
    }
}
