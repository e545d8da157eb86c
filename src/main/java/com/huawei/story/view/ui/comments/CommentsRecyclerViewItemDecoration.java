/*
 * Spaces out comment rows by adding a fixed top offset above every item except adapter position 0,
 * so the list has no gap at its top.
 */
package com.huawei.story.view.ui.comments;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CommentsRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpaceHeight;

    public CommentsRecyclerViewItemDecoration(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView recyclerView,
        @NonNull RecyclerView.State state) {
        // A view without an adapter position yields -1, which is not 0, so it still gets the gap.
        int position = recyclerView.getChildAdapterPosition(view);
        if (position != 0) {
            outRect.top = verticalSpaceHeight;
        }
    }
}
