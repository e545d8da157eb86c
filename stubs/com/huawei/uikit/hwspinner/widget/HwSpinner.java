/*
 * Stand-in for com.huawei.uikit.hwspinner.widget.HwSpinner (maker's UI widget library), which no registry serves:
 * a plain Spinner with the members the app calls.
 */
package com.huawei.uikit.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSpinner extends android.widget.Spinner {
    public HwSpinner(Context context) {
        super(context);
    }

    public HwSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
