/*
 * Grid adapter that sizes each media cell by how many items are shown. One item fills the preview
 * width as a square. More items use half-width squares, with a double-height cell for both of two
 * items or for the first of three. The computed size goes to both the image layout and its image
 * view.
 */
package com.huawei.moments.story.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.base.utils.DensityUtils;
import com.huawei.himsg.media.pictureselector.SpanGridDecoration;
import com.huawei.himsg.media.pictureselector.SpannedGridLayoutManager;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;

/**
 * Adapter for dynamic release gridView display
 *
 */
public class MyDynamicMediaAdapter extends GridImageAdapter {
    private static final String TAG = "MyDynamicMediaAdapter";

    public MyDynamicMediaAdapter(Context context, int maxSelectNum, int spanCount) {
        super(context, maxSelectNum, spanCount, GridImageAdapter.GridType.ME);
    }

    @Override
    public void updateImageLayoutSize(@NonNull ViewHolder holder, int position) {
        if (holder == null || holder.getImageLayout() == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = holder.getImageLayout().getLayoutParams();
        if (!(layoutParams instanceof SpannedGridLayoutManager.LayoutParams)) {
            return;
        }

        int resultCount = getItemCount();
        SpannedGridLayoutManager.LayoutParams param = (SpannedGridLayoutManager.LayoutParams) layoutParams;
        int itemSpace = DensityUtils.dp2px(mContext, 1);
        if (resultCount == 1) {
            param.width = mPreviewWidth;
            param.height = param.width;
        } else {
            // Two columns share the preview width minus one 1dp gap. Example: width 301px and a
            // 3px gap give cells of 149px, and a tall cell of 149 * 2 + 3 = 301px, matching the
            // preview width.
            int itemSize = (mPreviewWidth - itemSpace) / 2;
            param.width = itemSize;
            param.height = param.width;
            // Parsed as count 2, or count 3 at position 0: with two items both cells are tall,
            // with three only the first is.
            if (resultCount == 2 || resultCount == 3 && position == 0) {
                param.height = param.width * 2 + itemSpace;
            }
        }

        holder.getImageLayout().setLayoutParams(param);
        // The image view's size is copied before the spacing below is added, so only the layout's
        // params grow.
        holder.getImageView().getLayoutParams().height = param.height;
        holder.getImageView().getLayoutParams().width = param.width;

        // add the item spacing to the width unless in the last column, and to the height unless in the first row
        boolean isLastColumn = SpanGridDecoration.isLastColumn(position, resultCount, false, mContext);
        boolean isFirstRow = SpanGridDecoration.isFirstRow(position, resultCount, false, mContext);
        param.width += (isLastColumn ? 0 : itemSpace);
        param.height += (isFirstRow ? 0 : itemSpace);
    }
}
