/*
 * Stand-in for com.huawei.uikit.phone.hwsearchview.widget.HwSearchView (maker's UI widget library), which no registry serves:
 * a plain HwSearchView with the members the app calls.
 */
package com.huawei.uikit.phone.hwsearchview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSearchView extends com.huawei.uikit.hwsearchview.widget.HwSearchView {
    public HwSearchView(Context context) {
        super(context);
    }

    public HwSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
