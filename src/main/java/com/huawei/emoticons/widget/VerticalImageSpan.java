/*
 * An image span that centers its drawable vertically in the line. getSize returns the drawable
 * width and, when font metrics are requested, sets the ascent and descent so the line is tall
 * enough for the image. draw then places the image midway between the line's top and bottom.
 */
package com.huawei.emoticons.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 表情默认居中显示
 */
public class VerticalImageSpan extends ImageSpan {
    private static final int DEVIDER_HALF = 2;
    private static final int DEVIDER_FONT_HEIGHT = 4;
    private static final int DEVIDER_RECT_HEIGHT = 2;

    public VerticalImageSpan(Drawable d) {
        super(d);
    }

    public VerticalImageSpan(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start,
            @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        canvas.save();
        // Example: top 0, bottom 80 and image height 58 give (80 − 58) / 2 + 0 = 11.
        int transY = (bottom - top - drawable.getBounds().bottom) / DEVIDER_HALF + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start,
            @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return 0;
        }
        // The width returned is bounds.right, which equals the width when the bounds start at 0,
        // as SpanStringUtils sets them.
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmtPaint = paint.getFontMetricsInt();
            // 获取字体的高度
            int fontHeight = fmtPaint.bottom - fmtPaint.top;
            // 设置图片居中
            int drHeight = rect.bottom - rect.top;
            // Example: image height 58 and font height 40 give top 29 − 10 = 19 and bottom 29 + 10
            // = 39. The ascent becomes −39 and the descent 19, so the line spans the 58px image.
            int top = drHeight / DEVIDER_HALF - fontHeight / DEVIDER_FONT_HEIGHT;
            int bottom = drHeight / DEVIDER_RECT_HEIGHT + fontHeight / DEVIDER_FONT_HEIGHT;
            // These values replace the metrics passed in, which are taken from the paint rather
            // than from fm.
            fm.ascent = -bottom;
            fm.top = fm.ascent;
            fm.bottom = top;
            fm.descent = top;
        }
        // 图片的宽度
        return rect.right;
    }
}
