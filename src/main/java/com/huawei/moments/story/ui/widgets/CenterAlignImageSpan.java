/*
 * Draws an ImageSpan's drawable centered vertically on the text line, lining up its midpoint with
 * the middle of the font's ascent-to-descent range.
 */
package com.huawei.moments.story.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * 图片与文字垂直居中对齐的ImageSpan
 */
public class CenterAlignImageSpan extends ImageSpan {
    private static final int AVERAGE_DISTANCE = 2;

    public CenterAlignImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        if (b == null) {
            return;
        }
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Text middle is y plus half of ascent plus descent, minus half of bounds.bottom; e.g. y
        // 40, ascent -30, descent 8, bottom 20 give 58/2 - 10 = 19.
        int transY = (y + y + fontMetricsInt.descent + fontMetricsInt.ascent) / AVERAGE_DISTANCE
                - b.getBounds().bottom / AVERAGE_DISTANCE;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
