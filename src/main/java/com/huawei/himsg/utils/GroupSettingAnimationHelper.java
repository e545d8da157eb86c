/*
 * Computes once and then holds, in static fields shared process-wide, the pixel sizes a group
 * settings header animation uses. init reads the status bar height, action bar height and
 * decoration top padding, and from them derives how far the header may scroll up. The header
 * height setters then derive the smallest bottom Y of the header from those sizes, so init should
 * run first or the sums use zero. Both setters overwrite the same minimum, so the last call wins.
 */
package com.huawei.himsg.utils;

import android.content.Context;

import com.huawei.base.utils.AppUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.utils.UiUtils;

/**
 * group setting animation helper
 *
 */
public class GroupSettingAnimationHelper {
    public static final long ANIMATION_DURATION_200 = 200;
    public static final float MY_HEADER_VIEW_MIN_SCALE = 0.43f;
    public static final float MY_HEADER_VIEW_MAX_SCALE = 1f;
    public static final float MY_NAME_VIEW_MIN_SCALE = 0.7f;
    public static final float MY_HEADER_VIEW_SCALE_RANGE = UiUtils.getSubtractValue(MY_HEADER_VIEW_MAX_SCALE, MY_HEADER_VIEW_MIN_SCALE);
    public static final float MY_NAME_VIEW_SCALE_RANGE = UiUtils.getSubtractValue(MY_HEADER_VIEW_MAX_SCALE, MY_NAME_VIEW_MIN_SCALE);

    private static int sStatusBarSize;

    private static int sActionBarSize;

    private static int sHeaderScrollUpLimit;

    private static int sFixedHeaderHeight;

    private static int sHeaderMinBottomY;
    private static int sHeaderMaxBottomY;
    private static int sUserStoryFixedHeaderHeight;

    private GroupSettingAnimationHelper() {
    }

    public static int getDecorationScrollUpLimit() {
        return sHeaderScrollUpLimit;
    }

    public static int getFixedHeaderHeight() {
        return sFixedHeaderHeight;
    }

    public static int getHeaderMinBottomY() {
        return sHeaderMinBottomY;
    }

    public static int getHeaderMaxBottomY() {
        return sHeaderMaxBottomY;
    }

    public static int getStatusBarSize() {
        return sStatusBarSize;
    }

    /**
     * Initialize the status bar, action bar and header decoration sizes.
     *
     * @param context is  context
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }

        initStatusBarSize(context);
        initActionbarSize(context);
        initHeaderDecorationUpThreshhold(context);
    }

    private static void initActionbarSize(final Context context) {
        int heightSize = UiUtils.getActionBarHeight(context);
        // A reported height of 0 falls back to the action_bar_size dimension, so later sums never
        // use a zero action bar.
        sActionBarSize = heightSize == 0 ? context.getResources().getDimensionPixelSize(R.dimen.action_bar_size) : heightSize;
    }

    private static void initHeaderDecorationUpThreshhold(final Context context) {
        final int originalTopPadding = context.getResources()
                .getDimensionPixelOffset(R.dimen.msg_setting_decoration_padding_top);
        // Half of the padding left below the status and action bars; for example, padding 300,
        // status bar 60 and action bar 140 give (300 - 60 - 140) / 2 = 50. This reads both sizes,
        // so init must set them before calling this.
        sHeaderScrollUpLimit = (originalTopPadding - sStatusBarSize - sActionBarSize) / 2;
    }

    private static void initStatusBarSize(Context context) {
        sStatusBarSize = AppUtils.getStatusBarHeight(context);
    }

    public static void setFixedHeaderHeight(int fixedHeaderHeight) {
        sFixedHeaderHeight = fixedHeaderHeight;
        // Overwrites the value set by setUserStoryFixedHeaderHeight, if any.
        sHeaderMinBottomY = sStatusBarSize + sActionBarSize + sFixedHeaderHeight;
    }

    public static void setHeaderMaxBottomY(int headerMaxBottomY) {
        sHeaderMaxBottomY = headerMaxBottomY;
    }

    public static void setUserStoryFixedHeaderHeight(int headerHeight) {
        sUserStoryFixedHeaderHeight = headerHeight;
        // Overwrites the value set by setFixedHeaderHeight, but leaves sFixedHeaderHeight
        // unchanged.
        sHeaderMinBottomY = sStatusBarSize + sActionBarSize + sUserStoryFixedHeaderHeight;
    }

    public static int getUserStoryFixedHeaderHeight() {
        return sUserStoryFixedHeaderHeight;
    }
}
