package com.huawei.meetime.vendor.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * Drawable Utils
 *
 *
 */
public class DrawableUtils {
    /**
     * custom drawable
     *
     * @param radius float
     * @return Drawable
     */
    public static GradientDrawable getCustomDrawable(float radius) {
        // Starts from the default rectangle with no fill, so only the corners change and the
        // drawable stays transparent until a color is set.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    /**
     * custom drawable
     *
     * @param shape int
     * @param radius float
     * @param coloe int
     * @return Drawable
     */
    public static GradientDrawable getCustomDrawable(int shape, float radius, int coloe) {
        // Corner radius only shows when the shape is a rectangle; for an oval, line or ring shape
        // the radius has no visible effect.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(coloe);
        gradientDrawable.setShape(shape);
        return gradientDrawable;
    }

    /**
     * custom drawable
     *
     * @param shape int
     * @param radius float
     * @param coloe int
     * @param strokeWidth int
     * @param borderColor int
     * @return Drawable
     */
    public static GradientDrawable getCustomDrawable(int shape, float radius, int coloe,
                                                     int strokeWidth, int borderColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(coloe);
        gradientDrawable.setShape(shape);
        // The stroke is drawn over the fill in the border color; a width of zero leaves no visible
        // border.
        gradientDrawable.setStroke(strokeWidth,borderColor);
        return gradientDrawable;
    }

}
