package com.huawei.contacts.standardlib.util;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text helpers of the contacts screens.
 */
public final class TextUtil {
    private TextUtil() {
    }

    /** Shows the text on one line that scrolls when it is too long. */
    public static void setMarqueeText(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSelected(true);
        textView.setText(text);
    }

    /** The width of the text drawn at the given size in pixels. */
    public static int getTextWidth(String text, float textSize) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return (int) paint.measureText(text);
    }
}
