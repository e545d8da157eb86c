/*
 * Stand-in for com.huawei.uikit.hwswitch.widget.HwSwitch (maker's UI widget library), which no registry serves:
 * a plain Switch with the members the app calls.
 */
package com.huawei.uikit.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSwitch extends android.widget.Switch {
    public HwSwitch(Context context) {
        super(context);
    }

    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
