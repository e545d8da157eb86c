/*
 * Stand-in for com.huawei.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton (maker's UI widget library), which no registry serves:
 * a plain HwFloatingActionButton with the members the app calls.
 */
package com.huawei.uikit.phone.hwfloatingactionbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwFloatingActionButton extends com.huawei.uikit.hwfloatingactionbutton.widget.HwFloatingActionButton {
    public HwFloatingActionButton(Context context) {
        super(context);
    }

    public HwFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
