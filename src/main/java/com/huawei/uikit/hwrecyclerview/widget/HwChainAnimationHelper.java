package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Chain animation of a list's items while it is dragged.
 */
public class HwChainAnimationHelper {
    private final int mDividerHeight;

    private final int mMinDividerHeight;

    /**
     * Spacing between items that grows while the list is dragged.
     *
     * @param dividerHeight divider height at rest
     * @param minDividerHeight smallest divider height
     */
    public HwChainAnimationHelper(int dividerHeight, int minDividerHeight) {
        mDividerHeight = dividerHeight;
        mMinDividerHeight = minDividerHeight;
    }

    /**
     * Attaches to a list; the stand-in keeps the dividers at rest.
     *
     * @param recyclerView the list
     * @param layoutManager its layout manager
     */
    public void attachToRecyclerView(HwRecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        if (recyclerView != null) {
            recyclerView.setChainAnimationEnabled(true);
        }
    }
}
