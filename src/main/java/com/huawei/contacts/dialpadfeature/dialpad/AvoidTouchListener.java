/*
 * Swallows touches: onTouch always returns true, so any view using the shared AVOID_TOUCH_LISTENER
 * reports every touch event as handled.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.view.MotionEvent;
import android.view.View;

public class AvoidTouchListener implements View.OnTouchListener {
    public static final View.OnTouchListener AVOID_TOUCH_LISTENER = new AvoidTouchListener();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
