package com.huawei.hicontacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the contact list tabs; paging by swipe can be turned off, so that only the tabs
 * switch pages.
 */
public class CustomScrollViewPager extends ViewPager {
    private boolean mIsScrollable = true;

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean isScrollable) {
        mIsScrollable = isScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mIsScrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mIsScrollable && super.onTouchEvent(event);
    }
}
