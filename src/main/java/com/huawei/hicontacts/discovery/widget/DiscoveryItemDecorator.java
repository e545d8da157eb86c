/*
 * Adds a fixed gap to the right of every thumbnail except the last. The gap size is read once, in
 * the constructor.
 */
package com.huawei.hicontacts.discovery.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hicontacts.R;
import com.huawei.base.utils.ContactDpiAdapter;

/**
 * The gap between the story thumbnails of a contact's discovery row.
 */
public class DiscoveryItemDecorator extends RecyclerView.ItemDecoration {
    private final int mDividerSize;

    public DiscoveryItemDecorator(Context context) {
        mDividerSize = getItemDividerSize(context);
    }

    /**
     * The gap after each thumbnail, in pixels.
     */
    public static int getItemDividerSize(Context context) {
        return ContactDpiAdapter.getNewPxDpi(R.dimen.discovery_item_divider_size, context);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        // This is NO_POSITION (-1) for a view being removed. With an item count of 0 it equals
        // count - 1, so such a view gets no gap.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        boolean isLast = adapter != null && position == adapter.getItemCount() - 1;
        // Only the right side is offset. Example: with 3 items, items 0 and 1 get the gap and item
        // 2 gets none.
        outRect.set(0, 0, isLast ? 0 : mDividerSize, 0);
    }
}
