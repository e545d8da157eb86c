/*
 * Insets each cell of a GridLayoutManager grid: the start side depends on the column and the top
 * on the row. Margins, gaps and sizes come from setters. mSpanDivide and mTopMargin are computed
 * only when the cell at row 0, column 0 is measured, so the other cells use whatever values that
 * pass left. The left or right side is chosen from the parent's layout direction.
 */
package com.huawei.message.chat.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.message.R;

/**
 * 二级菜单RecyclerView间距调整
 */
public class MessageToolExpansionItemDec extends RecyclerView.ItemDecoration {
    private static final String TAG = "MessageToolExpansionItemDec";
    // 左右两侧间距
    private int mStartMargin;
    // item项间距
    private int mDivide;
    // item垂直间距
    private int mVerticalDivide;
    // item项宽度
    private int mItemWidth;
    // item项高度
    private int mItemHeight;
    // item项span间距
    private int mSpanDivide;
    private int mWidth;
    private int mHeight;
    private int mTopMargin;

    /**
     * 获取item所在行
     *
     * @param position 位置
     * @param spanCount 列数
     * @return 所在行
     */
    private int getRow(int position, int spanCount) {
        // Example: position 7 with 4 columns is row 1.
        return position / spanCount;
    }

    /**
     * The width not used by items, shared per column with integer division. Example: width 1000,
     * item width 200, 4 spans gives (1000 - 800) / 4 = 50.
     */
    private void getSpanDivide(int spanCount) {
        mSpanDivide = (mWidth - (mItemWidth * spanCount)) / spanCount;
    }

    /**
     * Reads the 16dp dimension from the application context rather than the view's.
     */
    private void getTopMargin() {
        mTopMargin =
                AppHolder.getInstance()
                        .getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.im_chat_margin_16dp);
    }

    @Override
    public void getItemOffsets(
            @NonNull Rect outRect,
            @NonNull View view,
            @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        GridLayoutManager layoutManager;

        if (manager instanceof GridLayoutManager) {
            layoutManager = (GridLayoutManager) manager;
        } else {
            layoutManager = null;
        }

        // Offsets are left at zero when there is no adapter, the layout is not a grid, or the span
        // count is not positive, which also rules out division by zero below.
        if (adapter == null || layoutManager == null || layoutManager.getSpanCount() <= 0) {
            LogUtils.warn(TAG, "null instance, or span count equal or less than 0");
            return;
        }

        int spanCount = layoutManager.getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        int row = getRow(position, spanCount);

        int start = 0;
        // The first cell recomputes the shared span gap and top margin before the other cells use
        // them.
        if (column == 0 && row == 0) {
            getSpanDivide(spanCount);
            start = mStartMargin;
            getTopMargin();
        } else {
            // Example: start margin 16, divide 60, span gap 50, column 2 gives 16 + 120 - 100 =
            // 36.
            start = mStartMargin + (mDivide) * column - (mSpanDivide * column);
        }

        // layoutDirection: 0, left to right; 1, right to left
        if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            // In right-to-left layouts the same amount is applied on the right, which is the start
            // side there.
            outRect.left = start;
        } else {
            outRect.right = start;
        }
        // The first row uses the 16dp top margin, which stays 0 until position 0 has been
        // measured; later rows use mVerticalDivide.
        if (row == 0) {
            outRect.top = mTopMargin;
        } else {
            outRect.top = mVerticalDivide;
        }
    }

    /**
     * The setters only store values; they take effect the next time RecyclerView asks for item
     * offsets.
     */
    public void setStartMargin(int startMargin) {
        this.mStartMargin = startMargin;
    }

    public void setDivide(int divide) {
        this.mDivide = divide;
    }

    public void setItemWidth(int itemWidth) {
        this.mItemWidth = itemWidth;
    }

    public void setItemHeight(int itemHeight) {
        this.mItemHeight = itemHeight;
    }
    public void setWidth(int width) {
        this.mWidth = width;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setVerticalDivide(int verticalDivide) {
        this.mVerticalDivide = verticalDivide;
    }
}
