/*
 * Stand-in for com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView (maker's UI widget library), which no registry serves:
 * a plain View with the members the app calls.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwScrollbarView extends android.view.View {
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
