/*
 * Draws a thin divider drawable under the rows of a vertical RecyclerView list, inset from both
 * sides. getItemOffsets reserves a gap below every item as tall as the drawable, and onDraw paints
 * the drawable into that gap through drawVertical. The side insets combine the parent's padding,
 * the caller's start and end padding and the window's horizontal safe padding, with start and end
 * swapped for right-to-left languages. One adapter position can be left without a divider through
 * setContactUnderLineSkipIndex.
 */
package com.huawei.search.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.search.R;
import com.huawei.search.utils.SearchUtil;

/**
 * Recyclerview item decoration
 */
public class RecyclerViewItemDivider extends RecyclerView.ItemDecoration {
    private static final String TAG = "RecyclerViewItemDivider";

    private static final int VERTICAL = LinearLayoutManager.VERTICAL;

    private int mEndPadding;

    private int mStartPadding;

    private Drawable mDivider;

    private Context mContext;

    private int mOrientation;

    // Skip to draw this line(use position)
    private int mContactUnderLineSkipIndex = -1;

    /**
     * RecyclerViewItemDivider construct
     *
     * @param context the context
     * @param orientation divider orientation
     * @param startPadding startPadding
     * @param endPadding endPadding
     */
    public RecyclerViewItemDivider(Context context, int orientation, int startPadding, int endPadding) {
        mContext = context;
        mDivider = ContextCompat.getDrawable(context, R.drawable.hisearch_recyclerview_item_divider);
        mEndPadding = endPadding;
        mStartPadding = startPadding;
        // Only LinearLayoutManager.VERTICAL (1) is stored. setOrientation logs any other value and
        // leaves mOrientation at its default 0, so getItemOffsets then reserves width on the right
        // and onDraw draws nothing.
        setOrientation(orientation);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            LogUtils.warn(TAG, "parent getLayoutManager null");
            return;
        }
        if (mOrientation == VERTICAL) {
            drawVertical(canvas, parent);
        }
    }

    /**
     * setContactUnderLineSkipIndex
     *
     * @param index index
     */
    public void setContactUnderLineSkipIndex(int index) {
        // drawVertical compares this value with adapter positions, not child indexes. The initial
        // -1 equals RecyclerView.NO_POSITION, which children without a position also report, so
        // those children are skipped too.
        mContactUnderLineSkipIndex = index;
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int horizontalSafePadding = BaseWindow.Companion.getHorizontalSafePadding(mContext);
        int left = parent.getPaddingStart() + mStartPadding + horizontalSafePadding;
        int right = parent.getWidth() - parent.getPaddingEnd() - mEndPadding - horizontalSafePadding;
        // In RTL the end padding goes on the left and the start padding on the right. Example:
        // width 1000, no parent or safe padding, start 72 and end 16 give left 72 and right 984 in
        // LTR, but left 16 and right 928 in RTL.
        if (SearchUtil.isDeviceUsingRtlLanguage(mContext)) {
            left = parent.getPaddingStart() + mEndPadding + horizontalSafePadding;
            right = parent.getWidth() - parent.getPaddingEnd() - mStartPadding - horizontalSafePadding;
        }

        final int childCount = parent.getChildCount();
        // The loop stops one short of childCount, so no divider is painted under the last attached
        // child, although getItemOffsets still reserves its gap.
        for (int i = 0; i < childCount - 1; i++) {
            // Compares against the adapter position of the attached child.
            if (parent.getChildAdapterPosition(parent.getChildAt(i)) == mContactUnderLineSkipIndex) {
                continue;
            }
            final View child = parent.getChildAt(i);
            final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
                // The divider starts below the child's bottom margin, so it lands in the gap that
                // getItemOffsets reserved.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
        }
    }

    private void setOrientation(int orientation) {
        if (orientation != VERTICAL) {
            LogUtils.error(TAG, "setOrientation, Invalid orientation.");
            return;
        }
        mOrientation = orientation;
    }
}
