/*
 * Wraps a string in a SpannableString and lets callers chain span setters before build returns
 * that same instance. Each setter covers the whole text, from 0 to its length, and passes the
 * caller's flag straight to setSpan.
 */
package com.huawei.moments.story.ui.spannable;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;

/**
 * 根据输入的内容，创建一个SpannableString对象
 *
 */
public class MySpanBuilder {
    private SpannableString spannableString;

    /**
     * 构造函数
     *
     * @param str 文字内容
     */
    public MySpanBuilder(String str) {
        spannableString = new SpannableString(str);
    }

    /**
     * 得到内容
     *
     * @return SpannableString
     */
    public SpannableString build() {
        return spannableString;
    }

    public MySpanBuilder setClickableSpan(ClickableSpan span, int flag) {
        spannableString.setSpan(span, 0, spannableString.length(), flag);
        return this;
    }

    /**
     * The span uses a Typeface of the given family created in normal style.
     */
    public MySpanBuilder setTypeFaceSpan(String fontFamily, int flag) {
        spannableString.setSpan(new TypefaceSpan(Typeface.create(fontFamily,
                Typeface.NORMAL)), 0, spannableString.length(), flag);
        return this;
    }
}
