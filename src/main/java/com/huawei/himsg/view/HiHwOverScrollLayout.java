/*
 * Over-scroll layout that, at the start of every touch gesture, sets its disallow-intercept flag
 * back to false before passing the event to the base layout's own dispatch; a null event is
 * refused with false.
 */
package com.huawei.himsg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.uikit.phone.hwoverscrolllayout.widget.HwOverScrollLayout;

/**
 * 嗨码公用滑动布局类
 *
 */
public class HiHwOverScrollLayout extends HwOverScrollLayout {
    public HiHwOverScrollLayout(Context context) {
        super(context);
    }

    public HiHwOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiHwOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        // ACTION_DOWN starts a gesture, so a block set during an earlier gesture is cleared here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            setDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
