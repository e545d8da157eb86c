/*
 * Stand-in for com.huawei.uikit.hwcommon.utils.HwWidgetUtils (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwcommon.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

import com.huawei.uikit.hwcommon.widget.HwClickEffectEntry;

public final class HwWidgetUtils {
    private HwWidgetUtils() {
    }
    private static final int PRESSED_COLOR = 0x1A000000;

    /**
     * The press effect of a widget style.
     *
     * @param context Context
     * @param defStyleAttr style attribute of the widget
     * @return the effect: a light grey press colour
     */
    public static HwClickEffectEntry getClickEffectEntry(Context context, int defStyleAttr) {
        HwClickEffectEntry entry = new HwClickEffectEntry();
        entry.setClickEffectColor(PRESSED_COLOR);
        return entry;
    }

    /**
     * A drawable that shows the press effect.
     *
     * @param context Context
     * @param entry the effect
     * @return a ripple of the effect's colour
     */
    public static Drawable getHwAnimatedGradientDrawable(Context context, HwClickEffectEntry entry) {
        int color = entry != null ? entry.getClickEffectColor() : PRESSED_COLOR;
        GradientDrawable mask = new GradientDrawable();
        mask.setColor(Color.WHITE);
        mask.setCornerRadius(entry != null ? entry.getClickEffectCornerRadius() : 0f);
        return new RippleDrawable(ColorStateList.valueOf(color), null, mask);
    }
}
