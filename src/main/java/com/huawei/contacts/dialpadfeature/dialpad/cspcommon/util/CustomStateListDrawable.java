package com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Turns one icon into a state list: dimmed when disabled, lighter when pressed, and (for a
 * highlighted icon) tinted in the theme's accent colour. Views tell an icon made here from one
 * a layout set by its type.
 */
public class CustomStateListDrawable extends StateListDrawable {
    private static final int ALPHA_DISABLED = 77;
    private static final int ALPHA_PRESSED = 153;

    private CustomStateListDrawable() {
    }

    public static Drawable createStateDrawable(Context context, BitmapDrawable drawable) {
        return createStateDrawable(context, drawable, false);
    }

    /**
     * @param isHighlight whether the icon is drawn in the accent colour
     */
    public static Drawable createStateDrawable(Context context, BitmapDrawable drawable, boolean isHighlight) {
        if (context == null || drawable == null) {
            return drawable;
        }
        Drawable normal = drawable.getConstantState().newDrawable(context.getResources()).mutate();
        Drawable pressed = drawable.getConstantState().newDrawable(context.getResources()).mutate();
        Drawable disabled = drawable.getConstantState().newDrawable(context.getResources()).mutate();
        if (isHighlight) {
            TypedArray array = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
            try {
                int accent = array.getColor(0, 0);
                if (accent != 0) {
                    normal.setColorFilter(accent, PorterDuff.Mode.SRC_IN);
                    pressed.setColorFilter(accent, PorterDuff.Mode.SRC_IN);
                    disabled.setColorFilter(accent, PorterDuff.Mode.SRC_IN);
                }
            } finally {
                array.recycle();
            }
        }
        pressed.setAlpha(ALPHA_PRESSED);
        disabled.setAlpha(ALPHA_DISABLED);
        CustomStateListDrawable states = new CustomStateListDrawable();
        states.addState(new int[] {-android.R.attr.state_enabled}, disabled);
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        states.addState(new int[] {}, normal);
        return states;
    }
}
