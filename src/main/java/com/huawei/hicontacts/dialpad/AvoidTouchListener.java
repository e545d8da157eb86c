/*
 * Consumes every touch event by returning true, so the view it is set on does no other touch
 * handling.
 */
package com.huawei.hicontacts.dialpad;

import android.view.MotionEvent;
import android.view.View;

/**
 * 监听 listView touch事件
 */
public class AvoidTouchListener implements View.OnTouchListener {
    public static final View.OnTouchListener AVOID_TOUCH_LISTENER = new AvoidTouchListener();

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        return true;
    }
}
