/*
 * Computes horizontal item offsets for a grid so that a fixed total divider width is spread across
 * each row of spanCount columns. It leaves the outer edges flush and mirrors the offsets for
 * right-to-left layouts.
 */
package com.huawei.emoticons;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 控制表情布局
 */
public class EmoticonsGridDecoration extends RecyclerView.ItemDecoration {
    private static final int CONST_ZERO = 0;

    private static final int CONST_ONE = 1;

    private int mSpanCount;
    private int mTotalDividerWidth;

    /**
     * 构造器
     *
     * @param spanCount 列数
     * @param totalDividerWidth 装饰之间的距离
     */
    public EmoticonsGridDecoration(int spanCount, int totalDividerWidth) {
        this.mSpanCount = spanCount;
        this.mTotalDividerWidth = totalDividerWidth;
    }

    @Override
    public void getItemOffsets(
        @NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int layoutDirection = parent.getLayoutDirection();
        int position = parent.getChildAdapterPosition(view);
        // Guards the modulo and divisions below; a single column needs no offsets, and its
        // changedDividerWidth would divide by zero.
        if (mSpanCount == CONST_ZERO || mSpanCount == CONST_ONE) {
            return;
        }

        // Worked example with spanCount 4 and totalDividerWidth 30. default = 30/4 = 7 and changed
        // = 30/3 - 7 = 3. Columns 0..3 get (left, right) of (0,7), (3,4), (6,1) and (9,0). Every
        // inner gap, right of one column plus left of the next, comes to 10, which is
        // totalDividerWidth/(spanCount-1).
        int column = position % mSpanCount;
        boolean isLastLineItem = (column == mSpanCount - CONST_ONE);
        int defaultDividerWidth = mTotalDividerWidth / mSpanCount;
        int changedDividerWidth = mTotalDividerWidth / (mSpanCount - CONST_ONE) - defaultDividerWidth;
        int leftOffset = column * changedDividerWidth;
        // The last column gets no right offset, so the row ends flush with the parent.
        int rightOffset = (isLastLineItem ? 0 : defaultDividerWidth - leftOffset);
        if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
            outRect.set(leftOffset, 0, rightOffset, 0);
        } else {
            outRect.set(rightOffset, 0, leftOffset, 0);
        }
    }
}
