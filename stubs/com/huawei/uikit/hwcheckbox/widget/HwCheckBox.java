/*
 * Stand-in for com.huawei.uikit.hwcheckbox.widget.HwCheckBox (maker's UI widget library), which no registry serves:
 * a plain CheckBox with the members the app calls.
 */
package com.huawei.uikit.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwCheckBox extends android.widget.CheckBox {
    public HwCheckBox(Context context) {
        super(context);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
