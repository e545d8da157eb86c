/*
 * A ViewPager whose paging can be turned off. While the flag is false, neither touch handler
 * reaches ViewPager, so no page change starts from touch.
 */
package com.huawei.hiuikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 可设置是否允许前后翻页的ViewPager
 *
 */
public class ScrollEnableViewPager extends ViewPager {
    private boolean isEnableScroll = true;

    public ScrollEnableViewPager(@NonNull Context context) {
        super(context);
    }

    public ScrollEnableViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is off, the pager never intercepts, so children still receive touches.
        if (!isEnableScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnableScroll) {
            // Consumes the touch without passing it to ViewPager, so no page drag happens.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置viewpager是否可滚动
     *
     * @param enable true or false
     */
    public void setEnableScroll(final boolean enable) {
        this.isEnableScroll = enable;
    }
}
