/*
 * Shared numeric constants for the neumorphism views: angles in degrees, an opaque white default
 * ARGB color, the radius-to-diameter factor, the blur expansion ratio used when sizing shadows,
 * and a default gradient midpoint.
 */
package com.huawei.animationkit.neumorphism.utils;

/**
 * 全局常量
 *
 */
public class Constants {

    private Constants() {
    }

    /**
     * 45度角
     */
    public static final int ANGLE_45 = 45;

    /**
     * 90度角
     */
    public static final int ANGLE_90 = 90;

    /**
     * 360度角
     */
    public static final int ANGLE_360 = 360;

    /**
     * 默认颜色值
     */
    public static final int COLOR_DEFAULT = 0xffffffff;

    /**
     * 半径转直径的倍率
     */
    public static final float RADIUS_TO_DIAMETER = 2.0f;

    /**
     * 模糊半径扩展比例的默认值
     */
    public static final float BLUR_EXPAND_RATIO = 1.5f;

    /**
     * 渐变色中系统默认提供的颜色位置
     */
    public static final float GRADIENT_COLORS_CENTER_DEFAULT = 0.5f;
}
