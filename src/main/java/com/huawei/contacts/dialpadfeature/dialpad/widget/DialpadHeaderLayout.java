package com.huawei.contacts.dialpadfeature.dialpad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The dialpad's header: the dialled digits (inflated into its digits stub) and the location of the
 * number under them.
 */
public class DialpadHeaderLayout extends RelativeLayout {
    public DialpadHeaderLayout(Context context) {
        super(context);
    }

    public DialpadHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialpadHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
