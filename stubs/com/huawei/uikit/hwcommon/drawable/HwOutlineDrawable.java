/*
 * Stand-in for com.huawei.uikit.hwcommon.drawable.HwOutlineDrawable (maker's UI widget library), which no registry serves:
 * a plain GradientDrawable with the members the app calls.
 */
package com.huawei.uikit.hwcommon.drawable;

public class HwOutlineDrawable extends android.graphics.drawable.GradientDrawable {
    private int mOutlineColor;

    /**
     * Colour of the outline.
     *
     * @param color the colour
     */
    public void setOutlineColor(int color) {
        mOutlineColor = color;
        setStroke(2, color);
    }

    public void setOutlineRadius(float radius) {
        setCornerRadius(radius);
    }
}
