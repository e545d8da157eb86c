/*
 * Touch listener that lets a window-manager overlay be dragged and tells a click from a drag.
 * ACTION_DOWN records the time and position, ACTION_MOVE shifts the layout params by the finger's
 * movement and pushes them to the WindowManager, and ACTION_UP reports onClickUp for a short,
 * still touch and onTouchUp otherwise. The down and last-position fields carry state between the
 * events of one gesture, so one listener follows one gesture at a time.
 */
package com.huawei.caasservice.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class FloatViewTouchListener implements View.OnTouchListener {
    public FloatViewDragCallback callback;
    public int downX;
    public int downY;
    public long downTime;
    public WindowManager.LayoutParams layoutParams;
    public int lastX;
    public int lastY;
    public View targetView;
    public long upTime;
    public WindowManager windowManager;

    public interface FloatViewDragCallback {
        void onClickUp();

        void onTouchDown();

        void onTouchUp();
    }

    public FloatViewTouchListener(WindowManager windowManager, WindowManager.LayoutParams params, View targetView, FloatViewDragCallback callback) {
        this.windowManager = windowManager;
        this.layoutParams = params;
        this.callback = callback;
        this.targetView = targetView;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent event) {
        if (view == null || event == null) {
            // Returning true here still consumes the event when the view or event is null.
            return true;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("onTouch Action: ");
        sb.append(event.getAction());
        HwLog.i("FloatingOnTouchListener", sb.toString());
        int eventType = event.getAction();
        // Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE; any other action, such as
        // cancel, is consumed without effect.
        if (eventType != 0) {
            if (eventType != 1) {
                if (eventType == 2) {
                    int newX = (int) event.getRawX();
                    int newY = (int) event.getRawY();
                    WindowManager.LayoutParams layoutParams2 = this.layoutParams;
                    // Moves by the raw-coordinate delta since the last event: going from (100,
                    // 200) to (130, 190) adds 30 to x and -10 to y.
                    layoutParams2.x += newX - this.lastX;
                    layoutParams2.y += newY - this.lastY;
                    this.lastX = newX;
                    this.lastY = newY;
                    // When set, targetView is the view the WindowManager holds, which may differ
                    // from the view receiving touches.
                    if (this.targetView != null) {
                        this.windowManager.updateViewLayout(this.targetView, layoutParams2);
                    } else {
                        this.windowManager.updateViewLayout(view, layoutParams2);
                    }
                }
            } else {
                this.upTime = System.currentTimeMillis();
                this.lastX = (int) event.getRawX();
                this.lastY = (int) event.getRawY();
                // A click needs under 500 ms and under 10 px on each axis from the down point:
                // down at (100, 200) and up 300 ms later at (105, 203) is a click, while up at
                // (100, 215) is a drag.
                if (this.upTime - this.downTime >= 500 || Math.abs(this.lastX - this.downX) >= 10 || Math.abs(this.lastY - this.downY) >= 10) {
                    FloatViewDragCallback floatViewDragCallback = this.callback;
                    if (floatViewDragCallback != null) {
                        floatViewDragCallback.onTouchUp();
                    } else {
                        HwLog.i("FloatingOnTouchListener", "Invalid condition.");
                    }
                } else {
                    FloatViewDragCallback floatViewDragCallback2 = this.callback;
                    if (floatViewDragCallback2 != null) {
                        floatViewDragCallback2.onClickUp();
                    }
                }
            }
        } else {
            FloatViewDragCallback floatViewDragCallback3 = this.callback;
            if (floatViewDragCallback3 != null) {
                floatViewDragCallback3.onTouchDown();
            }
            this.downTime = System.currentTimeMillis();
            this.downX = (int) event.getRawX();
            this.downY = (int) event.getRawY();
            // lastX and lastY start at the down point, so the first move delta is measured from
            // it.
            int i = this.downX;
            int i2 = this.downY;
            this.lastX = i;
            this.lastY = i2;
        }
        return true;
    }
}
