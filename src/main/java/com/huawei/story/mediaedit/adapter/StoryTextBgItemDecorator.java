/*
 * Adds a right-hand gap after items in a TextStoryBackgroundAdapter list, asking the adapter for
 * each position whether the gap applies.
 */
package com.huawei.story.mediaedit.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class StoryTextBgItemDecorator extends RecyclerView.ItemDecoration {
    private static final int ITEM_PADDING = 8;
    private Context context = null;

    /**
     * Converts density-independent pixels to rounded pixels; for example, 8 dp on a 2.0 density
     * screen gives 16 px, and on a 1.33 density screen 10.64 rounds to 11.
     */
    private static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
            .getResources().getDisplayMetrics()));
    }

    /**
     * 设置背景画廊分割线间隙大小
     *
     * @return 间隙像素值
     */
    public static int getItemDividerSize(@NonNull Context pContext) {
        return dpToPx(pContext, ITEM_PADDING);
    }

    /**
     * 重写getItemOffsets方法
     *
     * @param outRect 返回给视图的索引边距
     * @param view 各个子项视图
     * @param parent 对应的recyclerView
     * @param state 保存着 View 开销缓存的RecyclerView.State 对象
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        context = parent.getContext();
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof TextStoryBackgroundAdapter) {
            // A view not yet bound gives RecyclerView.NO_POSITION (-1), which isShowDivider treats
            // like any middle item, so it still gets the gap unless the device has curved sides.
            int itemPosition = parent.getChildAdapterPosition(view);
            TextStoryBackgroundAdapter storyBackgroundAdapter = (TextStoryBackgroundAdapter) adapter;
            outRect.right =
                storyBackgroundAdapter.isShowDivider(itemPosition) ? getItemDividerSize(context) : 0;
        }
    }
}
