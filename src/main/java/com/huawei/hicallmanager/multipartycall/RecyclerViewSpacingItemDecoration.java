/*
 * Spaces the items of a grid-style RecyclerView. Each item gets a share of a fixed gap on its left
 * and right based on its column, and every row after the first gets the full gap above it.
 * setParams changes the span count and margin on the same decoration, so no new one is needed.
 */
package com.huawei.hicallmanager.multipartycall;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hicallmanager.Log;

class RecyclerViewSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "RecyclerViewSpacingItem";

    private int mSpanCount;

    private int mMargin;

    public RecyclerViewSpacingItemDecoration(int spanCount, int margin) {
        this.mSpanCount = spanCount;
        this.mMargin = margin;
    }

    public void setParams(int spanCount, int margin) {
        this.mSpanCount = spanCount;
        this.mMargin = margin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view that has been removed returns NO_POSITION (-1). Its layout position is used
        // instead.
        int position = parent.getChildAdapterPosition(view); //item position
        if (position == RecyclerView.NO_POSITION) {
            position = parent.getChildLayoutPosition(view);
        }
        // mSpanCount must not be zero. With span 3 and margin 12, the columns get left/right
        // offsets of 0/8, 4/4 and 8/0, so every gap between neighbours adds up to 12.
        int column = position % mSpanCount; //item column
        outRect.left = column * mMargin / mSpanCount;
        outRect.right = mMargin - (column + 1) * mMargin / mSpanCount;
        //消除首部占位
        if (position >= mSpanCount) {
            outRect.top = mMargin;
        }
        Log.d(TAG, "getItemOffsets position  = " + position + " mMargin " + mMargin + ", spanCount = " + mSpanCount);
    }
}
