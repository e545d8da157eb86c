/*
 * Stand-in for com.huawei.uikit.hwsubheader.widget.HwSubHeader (maker's UI widget library), which no registry serves:
 * a plain LinearLayout with the members the app calls.
 */
package com.huawei.uikit.hwsubheader.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSubHeader extends android.widget.LinearLayout {
    public HwSubHeader(Context context) {
        super(context);
    }

    public HwSubHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
