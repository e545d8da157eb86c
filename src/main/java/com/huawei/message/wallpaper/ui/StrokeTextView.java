/*
 * Draws text with an optional outline. When the view's tag under the stroke-visible key is Boolean
 * true, the text is first painted as a filled stroke in the stroke colour. It is then painted
 * again on top in the theme's secondary text colour with a plain fill. Both passes share one
 * Paint, so each pass sets style and bold flag itself.
 */
package com.huawei.message.wallpaper.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.huawei.contacts.standardlib.util.ThemeUtils;
import com.huawei.message.R;

/**
 *
 * create for StrokeTextView extends AppCompatTextView
 *
 */
public class StrokeTextView extends AppCompatTextView {

    private static final String TAG = "StrokeTextView";

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isVisible() {
        Object tag = getTag(R.id.tag_chat_nickname_stroke_visible);
        // A missing or non-Boolean tag counts as not visible.
        return tag instanceof Boolean ? (boolean) tag : false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isVisible()) {
            setTextColor(getResources().getColor(R.color.im_chat_message_nickname_stroke_color));
            getPaint().setStrokeWidth(getResources().getDimension(R.dimen.im_chat_ellipsis_padding_start));
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            getPaint().setFakeBoldText(true);
            // First pass draws the widened, bold outline; the normal pass below covers its centre,
            // leaving only the edge showing.
            super.onDraw(canvas);
        }
        // Runs on every draw, restoring the colour and paint settings the outline pass changed.
        setTextColor(ThemeUtils.getColor(getResources(), getContext().getTheme(),
                android.R.attr.textColorSecondary));
        getPaint().setStyle(Paint.Style.FILL);
        getPaint().setFakeBoldText(false);
        super.onDraw(canvas);
    }
}
