/*
 * A clickable text span that draws its text in the theme's basic button color with no underline,
 * and does nothing when clicked.
 */
package com.huawei.hiuikit.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hiuikit.R;

/**
 * 去下划线，颜色为基础主题色
 */
public class NoUnderLineSpan extends ClickableSpan  {
    private int mColor;

    private Context mContext;

    /**
     * constructor.
     *
     * @param context
     */
    public NoUnderLineSpan(@NonNull Context context) {
        mContext = context;
        // The color is resolved once, here, against the context's theme, and is reused on every
        // draw.
        mColor = mContext.getResources().getColor(R.color.basic_theme_button_color, mContext.getTheme());
    }

    @Override
    public void onClick(@NonNull View view) {
        // nothing to do
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        if (ds == null) {
            return;
        }
        // ClickableSpan's default sets the link color and turns underlining on, so the two
        // settings after it override those defaults.
        super.updateDrawState(ds);
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }
}
