package com.huawei.message.threads.ui.widgets;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.uikit.hwrecyclerview.widget.HwLinearLayoutManager;

/**
 * Linear layout manager that survives the "inconsistency detected" index error RecyclerView
 * throws when the adapter data changes during a layout pass: the pass is logged and skipped.
 */
public class RecyclerViewNoBugLinearLayoutManager extends HwLinearLayoutManager {
    private static final String TAG = "RecyclerViewNoBugLinearLayoutManager";

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(TAG, "onLayoutChildren: inconsistent data");
        }
    }
}
