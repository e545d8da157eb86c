/*
 * Stand-in for com.huawei.uikit.hwtextview.widget.HwTextView (maker's UI widget library), which no registry serves:
 * a plain TextView with the members the app calls.
 */
package com.huawei.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

public class HwTextView extends android.widget.TextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the text size; the maker's widget also shrinks it to fit, which a plain TextView does not.
     *
     * @param unit TypedValue unit
     * @param size the size
     */
    public void setAutoTextSize(int unit, float size) {
        setTextSize(unit, size);
    }

    /**
     * Sets the smallest and largest text size and the step between them for fitting; here the
     * text keeps its size.
     *
     * @param minSize smallest size
     * @param stepGranularity step
     * @param unit TypedValue unit
     */
    public void setAutoTextInfo(int minSize, int stepGranularity, int unit) {
    }
}
