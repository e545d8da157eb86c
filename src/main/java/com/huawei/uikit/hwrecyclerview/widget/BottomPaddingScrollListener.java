/*
 * On every scroll, resizes the list's bottom padding so that the last on-screen item can sit
 * centred: the padding is half the list height minus half the last child's height. The old padding
 * is passed to HwRecyclerView.setLastPaddingBottom before it is overwritten.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Bottom padding scroll listener
 *
 */
class BottomPaddingScrollListener extends RecyclerView.OnScrollListener {
    final HwRecyclerView recyclerView;

    public BottomPaddingScrollListener(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerNew, int dx, int dy) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }

        int count = lm.getChildCount();
        if (count < 1) {
            return;
        }

        // Takes the last child in layout order, which is the last item currently on screen.
        final View lastView = lm.getChildAt(count - 1);
        if (lastView == null) {
            return;
        }

        final int lastViewHeight = lastView.getHeight();
        // Example: a 1000 px list and a 200 px last child give 500 - 100 = 400 px; a child taller
        // than the list gives a negative value.
        final int curReservedPaddingBottom = (int) ((recyclerView.getHeight() * 0.5f) - (lastViewHeight * 0.5f));
        // Comparing first keeps setLastPaddingBottom from being overwritten with the already
        // adjusted value on every later scroll.
        if (recyclerView.getPaddingBottom() != curReservedPaddingBottom) {
            HwRecyclerView.setLastPaddingBottom(recyclerView, recyclerView.getPaddingBottom());
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), curReservedPaddingBottom);
        }
    }
}
