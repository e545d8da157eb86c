/*
 * Subclass of LinearLayoutManager for the list widget; both constructors pass straight to the
 * library, and the one-argument form lays out vertically, not reversed.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.content.Context;

/**
 * Linear layout manager of the list widget.
 */
public class HwLinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {
    public HwLinearLayoutManager(Context context) {
        super(context);
    }

    public HwLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
