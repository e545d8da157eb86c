/*
 * Replaces a run of text with a rounded rectangle in a background color, then redraws the same
 * text over it in a text color, with optional equal padding on the left and right. getSize
 * reserves the width and draw fills it, so both compute that width in the same way.
 */
package com.huawei.moments.story.ui.spannable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 带圆角背景色的span
 *
 * */
public class RoundedBackgroundSpan extends ReplacementSpan {
    /**
     * 倍数2
     */
    private static final int MULTIPLE_TWO = 2;
    private final int mBackgroundColor;
    private final int mTextColor;
    private final int mCornerR;
    private final int mPaddingH;

    /**
     * Uses zero horizontal padding.
     */
    public RoundedBackgroundSpan(int bgColor, int textColor, int corner) {
        this(bgColor, textColor, corner, 0);
    }

    public RoundedBackgroundSpan(int bgColor, int textColor, int corner,
            int paddingH) {
        this.mBackgroundColor = bgColor;
        this.mTextColor = textColor;
        this.mCornerR = corner;
        this.mPaddingH = paddingH;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Width is the measured text plus padding on each side; e.g. padding 4 and text 30 px wide
        // give 38.
        float w = MULTIPLE_TWO * mPaddingH + paint.measureText(text.subSequence(start, end).toString());
        RectF rect = new RectF(x, top, x + w, bottom);
        paint.setColor(mBackgroundColor);
        canvas.drawRoundRect(rect, mCornerR, mCornerR, paint);
        paint.setColor(mTextColor);
        // Text starts one padding in from the rectangle's left edge, on the baseline y.
        canvas.drawText(text, start, end, x + mPaddingH, y, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        return (int) (MULTIPLE_TWO * mPaddingH + paint.measureText(text.subSequence(start, end)
                .toString()));
    }
}
