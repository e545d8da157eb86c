/*
 * Stand-in for com.huawei.uikit.hwseekbar.widget.HwSeekBar (maker's UI widget library), which no registry serves:
 * a plain SeekBar with the members the app calls.
 */
package com.huawei.uikit.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSeekBar extends android.widget.SeekBar {
    public HwSeekBar(Context context) {
        super(context);
    }

    public HwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
