/*
 * Stand-in for com.huawei.uikit.hwedittext.widget.HwEditText (maker's UI widget library), which no registry serves:
 * a plain EditText with the members the app calls.
 */
package com.huawei.uikit.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwEditText extends android.widget.EditText {
    public HwEditText(Context context) {
        super(context);
    }

    public HwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
