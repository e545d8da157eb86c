/*
 * Stand-in for com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView (maker's UI widget library), which no registry serves:
 * a plain HwScrollbarView with the members the app calls.
 */
package com.huawei.uikit.phone.hwscrollbarview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwScrollbarView extends com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView {
    public HwScrollbarView(Context context) {
        super(context);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
