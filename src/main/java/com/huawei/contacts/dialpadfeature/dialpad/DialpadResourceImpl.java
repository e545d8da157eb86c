/*
 * Gives pixel sizes for the dialpad's layout and digit text from fixed sp values and the display
 * width, so they follow the current screen density and font scale.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.huawei.meetime.platformapi.dialer.dialpadfeature.DialpadResourceApi;

/**
 * The dialpad module's DialpadResourceApi: the dialpad's width and the digits' text sizes, read
 * through the given context's display metrics.
 */
public class DialpadResourceImpl implements DialpadResourceApi {
    private static final float HINT_TEXT_SIZE_SP = 16f;

    private static final float MAX_FONT_SIZE_SP = 36f;

    @Override
    public int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public float getPrefferedHintTextSize(Context context) {
        return toPixels(context, HINT_TEXT_SIZE_SP);
    }

    @Override
    public float getMaxFontSize(Context context) {
        return toPixels(context, MAX_FONT_SIZE_SP);
    }

    private static float toPixels(Context context, float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Sp values scale with the user's font size: 16 sp at density 3 and font scale 1.0 gives
        // 48 px, and 36 sp gives 108 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }
}
