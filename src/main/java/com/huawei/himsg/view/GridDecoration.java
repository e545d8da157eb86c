package com.huawei.himsg.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for a grid: each item gets its share of the gaps between the columns and a gap
 * above it from the second row on.
 */
public class GridDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;

    private final int mSpacing;

    public GridDecoration(int spanCount, int spacing) {
        mSpanCount = Math.max(spanCount, 1);
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % mSpanCount;
        outRect.left = column * mSpacing / mSpanCount;
        outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
        if (position >= mSpanCount) {
            outRect.top = mSpacing;
        }
    }
}
