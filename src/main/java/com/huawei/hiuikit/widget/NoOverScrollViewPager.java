/*
 * A ViewPager that, when the first page is showing, refuses a drag to the right, and when the last
 * page is showing, refuses a drag to the left. It also offers a switch that turns paging off. Both
 * touch handlers store the x position at ACTION_DOWN, and on each ACTION_MOVE they compare the
 * current x with that stored value through isConsumeDragEvent. The overscroll check runs before
 * the scroll switch is read, so the down position is recorded even while paging is off.
 */
package com.huawei.hiuikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 不允许在首页和尾页越界拖动的ViewPager类，可设置是否滑动。
 *
 */
public class NoOverScrollViewPager extends ViewPager {
    /**
     * The x position of the last ACTION_DOWN. Each move is compared with this starting point, not
     * with the previous move.
     */
    private float mDragStartPosX;

    /**
     * 是否滑动
     */
    private boolean isScrollEnabled = true;

    public NoOverScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoOverScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // 在首页向右拖动或在尾页向左拖动时返回true
    private boolean isConsumeDragEvent(float moveX) {
        final int currentItem = getCurrentItem();
        PagerAdapter adapter = getAdapter();
        // With no adapter set there are no pages, so no drag counts as an overscroll.
        if (adapter == null) {
            return false;
        }
        final int pageCount = adapter.getCount();
        final int pageBoundLeft = 0;
        final int pageBoundRight = pageCount - 1;
        // Example: on page 0, a down at x=100 followed by a move to x=140 makes 140 > 100, so the
        // drag counts as beyond the left bound. When there is one page, both bounds are 0 and a
        // drag in either direction counts.
        final boolean isScrollBeyondBoundLeft = currentItem == pageBoundLeft && Float.compare(moveX, mDragStartPosX) > 0;
        final boolean isScrollBeyondBoundRight = currentItem == pageBoundRight && Float.compare(mDragStartPosX, moveX) > 0;
        return isScrollBeyondBoundLeft || isScrollBeyondBoundRight;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        float x = event.getX();

        // Uses the unmasked action, so actions other than a plain move or down, including pointer
        // actions, fall through to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isConsumeDragEvent(x)) {
                    // Returning false here means the pager does not intercept, so the child keeps
                    // the gesture and the pager does not start a page drag.
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mDragStartPosX = x;
                break;
            default:
                break;
        }
        // When paging is off, the pager never intercepts and touches go to its children.
        if (!isScrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event == null) {
            return false;
        }
        float x = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isConsumeDragEvent(x)) {
                    // Returning false leaves this move unhandled by the pager, so no page scroll
                    // happens past the first or last page.
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mDragStartPosX = x;
                break;
            default:
                break;
        }
        if (!isScrollEnabled) {
            // Returns true to consume the event without passing it to ViewPager, which stops any
            // paging.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置viewpager是否可滚动
     *
     * @param enable true or false
     */
    public void setScrollEnabled(final boolean enable) {
        this.isScrollEnabled = enable;
    }
}
