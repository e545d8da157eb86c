package com.huawei.moments.story.ui.spannable;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn in the item's colour and font family, without the underline of a link.
 * Without a colour the text keeps the link colour of the paint.
 */
public abstract class SpannableClickable extends ClickableSpan {
    private final int mTextColor;
    private final boolean mHasTextColor;
    private final String mFontFamily;

    public SpannableClickable() {
        this(0, false, null);
    }

    public SpannableClickable(int textColor) {
        this(textColor, true, null);
    }

    public SpannableClickable(int textColor, String fontFamily) {
        this(textColor, true, fontFamily);
    }

    private SpannableClickable(int textColor, boolean hasTextColor, String fontFamily) {
        mTextColor = textColor;
        mHasTextColor = hasTextColor;
        mFontFamily = fontFamily;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        if (mHasTextColor) {
            textPaint.setColor(mTextColor);
        }
        if (!TextUtils.isEmpty(mFontFamily)) {
            textPaint.setTypeface(Typeface.create(mFontFamily, Typeface.NORMAL));
        }
        textPaint.setUnderlineText(false);
    }
}
