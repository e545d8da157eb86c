/*
 * Shows and clears a focus frame on views by swapping their foreground drawable. setViewFocused
 * installs a HiCarOutlineDrawableUtil, but only in mirror-link mode; resetViewFocused sets a given
 * or default drawable; clearViewFocused removes the foreground.
 */
package com.huawei.hicallmanager.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.R;

public class HiCarFocusUtil {
    public static final int KEYCODE_CARROCKER_UP = 741;
    public static final int KEYCODE_CARROCKER_DOWN = 742;
    public static final int KEYCODE_CARROCKER_LEFT = 743;
    public static final int KEYCODE_CARROCKER_RIGHT = 744;
    private static final int DIVIDE_RADIUS = 2;

    private HiCarFocusUtil() {

    }

    public static void clearViewFocused(View v) {
        if (v == null) {
            return;
        }
        // Setting the foreground to null drops any focus frame, including one set by the methods
        // below.
        v.setForeground(null);
    }

    /**
     * 重新设置view获取焦点的边框
     *
     * @param context Context
     * @param view 需要显示的view
     * @param drawable 边框drawable, null则使用默认边框
     */
    public static void resetViewFocused(Context context, View view, Drawable drawable) {
        if (context == null || view == null) {
            return;
        }
        if (drawable == null) {
            view.setForeground(context.getDrawable(R.drawable.view_focus_type));
        } else {
            view.setForeground(drawable);
        }
    }

    /**
     * 设置view获取焦点状态显示
     * @param context context
     * @param view 需要显示的view
     * @param radiusDimen radiusDimen view的半径资源id
     * @param isOuterLine isOuterLine 是否外边距
     * @param isDrawCircle 是否允许绘制圆形。true：如果在父容器中view，取中间最大直径圆。false：根据view的大小绘制
     */
    public static void setViewFocused(Context context, View view, int radiusDimen,
        boolean isOuterLine, boolean isDrawCircle) {
        // Outside mirror-link mode nothing changes, so the view keeps its current foreground.
        if (!HiCarUtils.isMirrorLink()) {
            return;
        }
        if (context == null || view == null) {
            return;
        }
        // The system focus highlight is turned off so it does not draw alongside the custom frame.
        view.setDefaultFocusHighlightEnabled(false);
        // The dimension is halved, so radiusDimen is read as a diameter: a 48px dimension gives a
        // 24px corner radius.
        float radius = context.getResources().getDimension(radiusDimen) / DIVIDE_RADIUS;
        HiCarOutlineDrawableUtil focusDrawable = new HiCarOutlineDrawableUtil(context,
            null, view, isOuterLine);
        focusDrawable.setFocusRadius(radius);
        focusDrawable.setDrawCircle(isDrawCircle);
        view.setForeground(focusDrawable);
    }
}
