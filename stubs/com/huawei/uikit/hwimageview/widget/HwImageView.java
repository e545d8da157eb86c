/*
 * Stand-in for com.huawei.uikit.hwimageview.widget.HwImageView (maker's UI widget library), which no registry serves:
 * a plain ImageView with the members the app calls.
 */
package com.huawei.uikit.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwImageView extends android.widget.ImageView {
    public HwImageView(Context context) {
        super(context);
    }

    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
