/*
 * Draws a horizontal divider under each row of the number list except the last, inset from both
 * sides. getItemOffsets reserves room below every row equal to the divider drawable's height.
 * onDraw paints into that gap and asks the adapter which rows get a line. The start and end insets
 * swap for right-to-left languages.
 */
package com.huawei.message.threads.ui.numberselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.utils.CommonUtils;

/**
 * 单聊时选择号码的分割线
 *
 */
public class SingleChatNumberSelectDivider extends RecyclerView.ItemDecoration {
    private static final String TAG = SingleChatNumberSelectDivider.class.getSimpleName();

    /**
     * End inset in dp, converted to pixels when drawing.
     */
    private static final int END_PADDING = 24;

    private static final int START_PADDING = 64;

    /**
     * Same value as DividerItemDecoration.VERTICAL, which the dialog passes in.
     */
    private static final int VERTICAL = 1;

    private static final int SIDE_COUNT = 2;

    private Drawable mDrawable;

    private Context mContext;

    private int mOrientation;

    public SingleChatNumberSelectDivider(@NonNull Context context, int orientation) {
        mContext = context;
        mDrawable = ContextCompat.getDrawable(context, R.drawable.emui_horizontal_divider_nopadding);
        setOrientation(orientation);
    }

    /**
     * Computes the horizontal extent once for all rows, then draws under each visible child. At
     * density 3, with no padding and a zero ring range on a 1080 px list, left is 192 and right is
     * 1080 - 72 = 1008; under RTL they become 72 and 888. The ring range is cast to int before
     * halving, so 5.0 adds 2 on each side.
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingStart() + DensityUtils.dp2px(mContext, START_PADDING)
            + (int) RingUtil.getNeedPaddingRange() / SIDE_COUNT;
        int right = parent.getWidth() - parent.getPaddingEnd() - DensityUtils.dp2px(mContext, END_PADDING)
            - (int) RingUtil.getNeedPaddingRange() / SIDE_COUNT;
        // RTL mirrors the insets, moving the larger start inset to the right edge.
        if (CommonUtils.isDeviceUsingRtlLanguage(mContext)) {
            left = parent.getPaddingEnd() + DensityUtils.dp2px(mContext, END_PADDING)
                + (int) RingUtil.getNeedPaddingRange() / SIDE_COUNT;
            right = parent.getWidth() - parent.getPaddingStart() - DensityUtils.dp2px(mContext, START_PADDING)
                - (int) RingUtil.getNeedPaddingRange() / SIDE_COUNT;
        }
        final int childCount = parent.getChildCount();

        final RecyclerView.Adapter adapter = parent.getAdapter();
        // Only this adapter can say which rows need a divider, so with any other adapter nothing
        // is drawn.
        if (!(adapter instanceof SingleChatNumberSelectAdapter)) {
            return;
        }
        SingleChatNumberSelectAdapter singleChatAdapter = (SingleChatNumberSelectAdapter) adapter;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Positions come from the adapter rather than the child index, since the visible
            // children can start at any position. A child being removed gives NO_POSITION (-1),
            // which isShowDivider rejects.
            if (!singleChatAdapter.isShowDivider(parent.getChildAdapterPosition(child))) {
                continue;
            }
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams m = (RecyclerView.LayoutParams) layoutParams;
                // The line starts just below the child's bottom margin, inside the gap that
                // getItemOffsets reserved.
                final int top = child.getBottom() + m.bottomMargin;
                final int bottom = top + mDrawable.getIntrinsicHeight();
                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(canvas);
            }
        }
    }

    private void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Space is reserved under every row, the last one included, even though the last row gets
        // no line.
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, mDrawable.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDrawable.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            LogUtils.error(TAG, "SingleChatNumberSelectDivider parent getLayoutManager is null!");
            return;
        }
        // Only the vertical orientation is drawn.
        if (mOrientation == VERTICAL) {
            drawVertical(canvas, parent);
        }
    }
}
