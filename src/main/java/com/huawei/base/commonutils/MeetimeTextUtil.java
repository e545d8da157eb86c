/*
 * Measures how wide text renders at a given text size, in whole pixels rounded up with Math.ceil,
 * so a measured 42.3 becomes 43. Null or empty text returns 0 without touching a Paint, and
 * CharSequence overloads convert to String first.
 */
package com.huawei.base.commonutils;

import android.graphics.Paint;
import android.text.TextUtils;

public class MeetimeTextUtil {
    private MeetimeTextUtil() {
    }

    public static int getTextWidth(String string, float textSize) {
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        return getTextWidthByPaint(string, textSize);
    }

    private static int getTextWidthByPaint(String string, float textSize) {
        // A fresh Paint is used, so only the text size departs from the Paint defaults.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return (int) Math.ceil(paint.measureText(string));
    }

    public static int getTextWidth(CharSequence string, float textSize) {
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        return getTextWidthByPaint(string.toString(), textSize);
    }

    public static int getTextWidth(Paint paint, String string, float textSize) {
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        return getTextWidthByPaint(paint, string, textSize);
    }

    private static int getTextWidthByPaint(Paint paint, String string, float textSize) {
        // A caller-supplied Paint is reused and keeps the new text size afterwards; only a null
        // one is replaced by a fresh Paint.
        if (paint == null) {
            paint = new Paint();
        }
        paint.setTextSize(textSize);
        return (int) Math.ceil(paint.measureText(string));
    }

    public static int getTextWidth(Paint paint, CharSequence string, float textSize) {
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        return getTextWidthByPaint(paint, string.toString(), textSize);
    }
}
