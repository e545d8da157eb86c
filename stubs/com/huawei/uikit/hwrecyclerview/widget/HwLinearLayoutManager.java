/*
 * Stand-in for com.huawei.uikit.hwrecyclerview.widget.HwLinearLayoutManager (maker's UI widget library), which no registry serves:
 * a plain LinearLayoutManager with the members the app calls.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.content.Context;

public class HwLinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {
    public HwLinearLayoutManager(Context context) {
        super(context);
    }

    public HwLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
