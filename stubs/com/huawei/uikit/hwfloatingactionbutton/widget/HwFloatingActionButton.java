/*
 * Stand-in for com.huawei.uikit.hwfloatingactionbutton.widget.HwFloatingActionButton (maker's UI widget library), which no registry serves:
 * a plain ImageButton with the members the app calls.
 */
package com.huawei.uikit.hwfloatingactionbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwFloatingActionButton extends android.widget.ImageButton {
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
