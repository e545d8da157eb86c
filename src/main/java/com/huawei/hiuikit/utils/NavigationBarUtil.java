/*
 * Resizes views and sets their bottom margin or bottom padding so content clears the navigation
 * bar, and registers observers for a global navigation-bar setting. Both update methods add the
 * navigation bar height only outside multi-window mode and only when the bar exists. The margin
 * version also skips that height in particular drag-preview cases. Every method is static and the
 * private constructor prevents instances.
 */
package com.huawei.hiuikit.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.listener.NavigationBarContentObserver;

public class NavigationBarUtil {
    /**
     * Resolved once when the class loads; registerObserver does nothing if the result is null.
     */
    private static final Uri sUri = Settings.Global.getUriFor("navigationbar_is_min");

    private NavigationBarUtil() {
    }

    /**
     * Returns false only when the activity is the drag-preview activity, its rotation is not 0,
     * and gesture navigation is off; a null activity counts as valid. For example, class name
     * "DragPreviewActivity" at rotation 1 with button navigation gives false.
     */
    private static boolean isValidNavigationMode(Activity activity) {
        return activity == null
                || !TextUtils.equals(DRAG_PREVIEW_ACTIVITY, activity.getLocalClassName())
                || AppUtils.getDisplayRotate(activity) == PORTRAIT
                || AppUtils.isGestureNav(activity);
    }

    public static void registerObserver(
            @NonNull Context context, @NonNull NavigationBarContentObserver observer) {
        if (context == null || observer == null) {
            return;
        }
        if (sUri != null) {
            // Passing true also notifies the observer about descendant URIs of the setting.
            context.getContentResolver().registerContentObserver(sUri, true, observer);
        }
    }

    /**
     * 设置view宽高
     *
     * @param view view
     * @param width view宽度
     * @param height view高度
     */
    public static void setViewLayoutParams(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Writes only when the width or height differs, which avoids a needless relayout; a view
        // without layout params is left unchanged.
        if (layoutParams != null
                && (layoutParams.height != height || layoutParams.width != width)) {
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 取消注册内容观察者
     *
     * @param context context
     * @param observer 导航内容观察者
     */
    public static void unRegisterObserver(
            @NonNull Context context, @NonNull NavigationBarContentObserver observer) {
        // Null arguments are ignored, despite the annotations.
        if (context != null && observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * 设置view的下边距
     *
     * @param activity activity
     * @param view view
     * @param bottomMarginDimension view底部dimension的margin
     */
    public static void updateViewBottomMargin(
            Activity activity,
            View view,
            /** 以dimen传入 */
            int bottomMarginDimension) {
        if (!ActivityHelper.isValidContext(activity) || view == null) {
            LogUtils.info("context or view is null");
            return;
        }

        // Multi-window mode forces the navigation height to 0 and also blocks the addition below,
        // so the margin stays exactly the value passed in.
        boolean isInMultiWindowMode = activity.isInMultiWindowMode();
        // 判断是否是在卡片窗口
        boolean isInMagicWindow = UiUtils.isInMagicWindow(activity);

        // 获取底部导航的高度
        int navigationBarHeight = isInMultiWindowMode
                || (isInMagicWindow && activity.getLocalClassName().contains(DRAG_PREVIEW_ME_ACTIVITY))
                ? 0
                : AppUtils.getNavigationHeight(activity, AppUtils.isLandscape(activity));

        // The height is added only outside multi-window mode, when isValidNavigationMode allows it
        // and the bar exists. A magic-window drag-preview-me activity adds 0 because its height
        // was already zeroed. For example, 24 passed in with a 126px bar gives a 150px bottom
        // margin.
        if (!isInMultiWindowMode && NavigationBarUtil.isValidNavigationMode(activity)) {
            bottomMarginDimension += AppUtils.isNavigationBarExist(activity)
                    ? navigationBarHeight
                    : 0;
        }
        // Each of the five checks sets the left, top and right margins to 0 along with the new
        // bottom margin. Params of any other type, such as a plain ViewGroup.LayoutParams, leave
        // the view unchanged.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
            layoutParams.setMargins(
                    0,
                    0,
                    0,
                    bottomMarginDimension);
            // Setting the params again makes the view request a layout with the changed margin.
            view.setLayoutParams(layoutParams);
        }
        if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
            layoutParams.setMargins(
                    0,
                    0,
                    0,
                    bottomMarginDimension);
            view.setLayoutParams(layoutParams);
        }
        if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) params;
            layoutParams.setMargins(
                    0,
                    0,
                    0,
                    bottomMarginDimension);
            view.setLayoutParams(layoutParams);
        }
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
            layoutParams.setMargins(
                    0,
                    0,
                    0,
                    bottomMarginDimension);
            view.setLayoutParams(layoutParams);
        }
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
            layoutParams.setMargins(
                    0,
                    0,
                    0,
                    bottomMarginDimension);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置view的下边距
     *
     * @param activity activity
     * @param view view
     * @param bottomPaddingDimen view底部dimension的padding
     */
    public static void updateViewBottomPadding(
            Activity activity,
            View view,
            /** 以dimen传入 */
            int bottomPaddingDimen) {
        // Unlike updateViewBottomMargin, this checks only for null, not context validity, and it
        // applies no drag-preview or navigation-mode exceptions.
        if (activity == null || view == null) {
            LogUtils.info("context or view is null");
            return;
        }

        int navigationBarHeight = AppUtils.getNavigationHeight(activity, AppUtils.isLandscape(activity));

        // Left, top and right padding become 0. The bottom is the given value, plus the navigation
        // height when outside multi-window mode and the bar exists; for example, 16 plus 126 gives
        // 142.
        view.setPadding(
                0,
                0,
                0,
                activity.isInMultiWindowMode()
                        ? bottomPaddingDimen
                        : bottomPaddingDimen + (AppUtils.isNavigationBarExist(activity) ? navigationBarHeight : 0));
    }

    private static final String NAVIGATIONBAR_IS_MIN = "force_fsg_nav_bar";
    /**
     * Rotation value compared in isValidNavigationMode; it equals Surface.ROTATION_0.
     */
    private static final int PORTRAIT = 0;
    /**
     * Matched exactly against the local class name in isValidNavigationMode, while the next name
     * is matched by substring in updateViewBottomMargin.
     */
    private static final String DRAG_PREVIEW_ACTIVITY = "DragPreviewActivity";
    private static final String DRAG_PREVIEW_ME_ACTIVITY = "DragPreviewMeActivity";
}
