/*
 * Stand-in for com.huawei.uikit.hwcommon.widget.HwClickEffectEntry (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwcommon.widget;

public class HwClickEffectEntry {
    private int mClickEffectColor;

    private float mClickEffectCornerRadius;

    public int getClickEffectColor() {
        return mClickEffectColor;
    }

    public void setClickEffectColor(int clickEffectColor) {
        mClickEffectColor = clickEffectColor;
    }

    public float getClickEffectCornerRadius() {
        return mClickEffectCornerRadius;
    }
}
