/*
 * Stand-in for com.huawei.uikit.hwprogressbar.widget.HwProgressBar (maker's UI widget library), which no registry serves:
 * a plain ProgressBar with the members the app calls.
 */
package com.huawei.uikit.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwProgressBar extends android.widget.ProgressBar {
    public HwProgressBar(Context context) {
        super(context);
    }

    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
