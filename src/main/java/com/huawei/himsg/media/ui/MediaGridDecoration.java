/*
 * Adds grid spacing around media cells in a RecyclerView; date header rows get no offsets.
 */
package com.huawei.himsg.media.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;

/**
 * Function: 媒体显示界面的GridView 下的RecyclerView的间隔
 *
 */
public class MediaGridDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "MediaGridDecoration";
    private int mSpanCount;

    private int mSpacing;

    public MediaGridDecoration(int spanCount, int spaceDimension) {
        mSpanCount = spanCount;
        mSpacing = spaceDimension;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {

        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // 1: media item view type
        if (holder.getItemViewType() == 1) {
            // The column comes from the view tag that MediaListAdapter sets when binding. Left and
            // right shares are split so each gap between neighbours totals mSpacing. With spacing
            // 12 and 4 columns, column 0 gets left 0 and right 9, column 1 gets 3 and 6, and
            // column 3 gets 9 and 0. Columns 0 and 1 are therefore 9 + 3 = 12 apart.
            int column = (int) view.getTag();
            outRect.left = mSpacing * column / mSpanCount;
            outRect.right = mSpacing - (mSpacing * (column + 1)) / mSpanCount;
            outRect.bottom = mSpacing;
        } else {
            LogUtils.info(TAG, "no span needed for date ");
        }
    }
}
