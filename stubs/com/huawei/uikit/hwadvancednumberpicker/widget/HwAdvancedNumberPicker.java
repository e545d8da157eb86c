/*
 * Stand-in for com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker (maker's UI widget library), which no registry serves:
 * a plain NumberPicker with the members the app calls.
 */
package com.huawei.uikit.hwadvancednumberpicker.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwAdvancedNumberPicker extends android.widget.NumberPicker {
    public HwAdvancedNumberPicker(Context context) {
        super(context);
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
