/*
 * Lays children out in rows, starting a new row when the next child would pass the end padding,
 * and mirrors the rows for right-to-left layouts. onMeasure measures every child, records where
 * each row ends and how tall it is, and works out its own size. onLayout then walks those records
 * to place the children and clears them afterwards. The lists are state shared between the two
 * passes, so a layout pass must follow a measure pass to place anything.
 */
package com.huawei.moments.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.moments.story.utils.StoryCommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowLayout which will automatically fill the view to next line if can not put anymore
 *
 */
public class FlowLayout extends ViewGroup {
    // default horizontal and vertical spacing in dp
    private static final int SPACING = 4;

    /**
     * Holds the exclusive end child index of each row, in row order; the last entry equals the
     * child count.
     */
    private final List<Integer> mSplitIndexList = new ArrayList<>();

    /**
     * Holds the height of each row; every row except the last includes the vertical spacing below
     * it.
     */
    private final List<Integer> mLineHeights = new ArrayList<>();

    private int mHorizontalSpacing;

    private int mVerticalSpacing;

    /**
     * Holds the children in measure order, indexed by the positions stored in mSplitIndexList.
     */
    private final List<View> mViews = new ArrayList<>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initSpacing();
    }

    public FlowLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initSpacing();
    }

    private void clearList() {
        mSplitIndexList.clear();
        mLineHeights.clear();
        mViews.clear();
    }

    private void initSpacing() {
        mHorizontalSpacing = mVerticalSpacing = (int) StoryCommonUtils.getDefaultDp2Px(SPACING);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Any direction other than LTR is treated as right-to-left.
        boolean isRtl = getLayoutDirection() != View.LAYOUT_DIRECTION_LTR;
        int lineCount = mSplitIndexList.size();
        int l = getPaddingStart();
        int t = getPaddingTop();
        int rightEdge = getWidth();
        for (int line = 0; line < lineCount; line++) {
            int startIndex = 0;
            if (line > 0) {
                // A row starts where the previous row ended, so row 0 starts at child 0.
                startIndex = mSplitIndexList.get(line - 1);
            }
            int endIndex = mSplitIndexList.get(line);
            int lineHeight = mLineHeights.get(line);
            for (int i = startIndex; i < endIndex; i++) {
                View child = CollectionHelper.getValueFromList(mViews, i)
                        .orElse(null);
                if (child == null) {
                    continue;
                }
                int childRight = child.getMeasuredWidth() + l;
                int childBottom =  child.getMeasuredHeight() + t;
                if (!isRtl) {
                    child.layout(l, t, childRight, childBottom);
                } else {
                    // Mirrors the LTR box against the view width: with width 300, start padding 10
                    // and a child 100 wide, LTR gives 10 to 110 and RTL gives 190 to 290.
                    int rtlStart = rightEdge - childRight;
                    int rtlEnd = rightEdge - l;
                    child.layout(rtlStart, t, rtlEnd, childBottom);
                }
                l = childRight + mHorizontalSpacing;
            }
            l = getPaddingStart();
            t += lineHeight;
        }
        // Because the records are cleared after placement, a second layout without a new measure
        // pass places nothing.
        clearList();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starting from empty records keeps rows from an earlier pass from mixing in.
        clearList();

        int l = getPaddingStart();
        int t = getPaddingTop();
        int paddingEnd = getPaddingEnd();

        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);

        final int childCount = getChildCount();
        int maxLineHeight = 0;
        int lineWidth = 0;
        int maxLineWidth = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            // The vertical padding is passed as the height usage for the child height spec.
            int horizontal = l + paddingEnd;
            // The width counted as used is only the two horizontal paddings, since l never
            // advances in this method, so each child is measured against the full inner width.
            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, horizontal, layoutParams.width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), layoutParams.height);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // Wraps when the child does not fit. lineWidth already includes trailing spacing, and
            // a child wider than the space inside the padding on an empty line still stays alone
            // on that line.
            if (lineWidth > 0 && l + lineWidth + childWidth > selfWidth - paddingEnd) {
                // Example with width 300, paddings of 10 and spacing of 8: children 100 wide give
                // lineWidth 108 and then 216; the third child tests 10 + 216 + 100 = 326 against
                // 290, so a row split is recorded at index 2.
                maxLineWidth = Math.max(maxLineWidth, lineWidth);
                t += maxLineHeight + mVerticalSpacing;
                mSplitIndexList.add(i);
                mLineHeights.add(maxLineHeight + mVerticalSpacing);
                maxLineHeight = 0;
                lineWidth = 0;
            }
            mViews.add(child);
            int childHeight = child.getMeasuredHeight();
            // Spacing is added after every child, including the last child in a row, so
            // maxLineWidth carries one trailing spacing.
            lineWidth += childWidth + mHorizontalSpacing;
            maxLineHeight = Math.max(maxLineHeight, childHeight);
        }
        // With no children this block is skipped, so no rows are recorded and the wrap-content
        // size is zero wide and as tall as the top padding.
        if (maxLineHeight > 0) {
            maxLineWidth = Math.max(maxLineWidth, lineWidth);
            t += maxLineHeight;
            mSplitIndexList.add(childCount);
            mLineHeights.add(maxLineHeight);
        }
        int selfRealWidth;
        // Under AT_MOST or UNSPECIFIED, the width is the widest row, and the size given in the
        // spec is not applied.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            selfRealWidth = maxLineWidth;
        } else {
            selfRealWidth = selfWidth;
        }
        int selfRealHeight;
        // By this point t holds the top padding plus the height of every row.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            selfRealHeight = t;
        } else {
            selfRealHeight = selfHeight;
        }
        setMeasuredDimension(selfRealWidth, selfRealHeight);
    }
}
