package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * Field for the dialled digits. The text shrinks as the number grows so that the whole number
 * stays in view.
 */
public class DigitsEditText extends EditText {
    private static final float MIN_SCALE = 0.5f;

    private float maxTextSize;

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        setShowSoftInputOnFocus(false);
    }

    /**
     * Fits the text size to the field's width, between half and the full size it was made with.
     */
    public void adjustFontSize() {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        CharSequence text = getText();
        if (available <= 0 || text == null || text.length() == 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
            return;
        }
        getPaint().setTextSize(maxTextSize);
        float width = getPaint().measureText(text, 0, text.length());
        float size = maxTextSize;
        if (width > available) {
            size = Math.max(maxTextSize * available / width, maxTextSize * MIN_SCALE);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
