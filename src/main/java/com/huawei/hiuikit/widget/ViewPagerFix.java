package com.huawei.hiuikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.huawei.base.utils.LogUtils;

/**
 * ViewPager that survives a touch stream whose pointer index no longer exists (multi-touch on
 * pages that change while a finger is down): the event is dropped instead of crashing the screen.
 */
public class ViewPagerFix extends ViewPager {
    private static final String TAG = "ViewPagerFix";

    public ViewPagerFix(@NonNull Context context) {
        super(context);
    }

    public ViewPagerFix(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "onInterceptTouchEvent: pointer index out of range");
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "onTouchEvent: pointer index out of range");
            return false;
        }
    }
}
