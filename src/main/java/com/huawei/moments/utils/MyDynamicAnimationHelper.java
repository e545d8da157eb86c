package com.huawei.moments.utils;

import android.content.Context;

import com.huawei.base.utils.AppUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.moments.R;

/**
 * Animation helper for my dynamic activity
 *
 */
public class MyDynamicAnimationHelper {
    /**
     * min scale of my header view
     */
    public static final float MY_HEADER_VIEW_MIN_SCALE = 0.43f;
    /**
    * min scale of my name view
    */
    public static final float MY_NAME_VIEW_MIN_SCALE = 0.7f;
    /** total value change of header view */
    public static final float MY_HEADER_VIEW_SCALE_RANGE =
            UiUtils.getSubtractValue(1.0f, MY_HEADER_VIEW_MIN_SCALE);
    /** total value change of my name view */
    public static final float MY_NAME_VIEW_SCALE_RANGE =
            UiUtils.getSubtractValue(1.0f, MY_NAME_VIEW_MIN_SCALE);
    /**
     * Static pixel values that stay zero until init() runs.
     */
    private static int sHeaderScrollUpLimit;
    private static int sStatusBarSize;
    private static int sActionBarSize;
    private static int sHeaderMaxBottomY;
    private static int sHeaderMinBottomY;

    private MyDynamicAnimationHelper() {

    }
    /**
     * get the scroll up limit of the header decoration
     *
     * @return scroll up limit
     */
    public static int getDecorationScrollUpLimit() {
        return sHeaderScrollUpLimit;
    }

    /**
     * max bottom of my header view
     *
     * @return my info area bottom y
     */
    public static int getHeaderMaxBottomY() {
        return sHeaderMaxBottomY;
    }

    /**
     * min bottom of my header view
     *
     * @return my info area bottom y
     */
    public static int getHeaderMinBottomY() {
        return sHeaderMinBottomY;
    }

    /**
     * get the height of status bar
     *
     * @return status bar height
     */
    public static int getStatusBarSize() {
        return sStatusBarSize;
    }

    /**
     * init
     *
     * @param context context
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // The order matters: the status bar and action bar sizes must be set before the two steps
        // that sum and subtract them.
        initStatusBarSize(context);
        initActionbarSize(context);
        initListHeaderMinBottom(context);
        initHeaderDecorationUpThreshhold(context);
    }

    private static void initActionbarSize(Context context) {
        int textSize = UiUtils.getActionBarHeight(context);
        // A zero height from UiUtils falls back to the action_bar_size dimension resource.
        if (textSize == 0) {
            textSize = context.getResources()
                    .getDimensionPixelSize(R.dimen.action_bar_size);
        }
        sActionBarSize = textSize;
    }

    private static void initHeaderDecorationUpThreshhold(Context context) {
        int up = context.getResources().getDimensionPixelOffset(R.dimen.mt_me_info_margin_top);
        // scale offset value is half of scroll offset
        sHeaderScrollUpLimit = (up - sStatusBarSize - sActionBarSize) / 2;
    }

    private static void initListHeaderMinBottom(Context context) {
        // This ignores the context and relies only on the sizes already initialised.
        sHeaderMinBottomY = sStatusBarSize + sActionBarSize;
    }

    private static void initStatusBarSize(Context context) {
        sStatusBarSize = AppUtils.getStatusBarHeight(context);
    }

    /**
     * set the max bottom y of my header view
     *
     * @param adjustValue max bottom y of my header view
     */
    public static void setHeaderMaxBottomY(int adjustValue) {
        sHeaderMaxBottomY = adjustValue;
    }
}
