/*
 * An image button used for menu items that adjusts accessibility behaviour. It leaves click
 * accessibility events uninitialized, records any touch-down in a flag shared by all instances,
 * and calls an optional listener after an accessibility click action.
 */
package com.huawei.hicallmanager.view.panel.menu;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.view.panel.listener.PerformAccessibilityListener;

public class MenuItemButtonView extends ImageButton {
    private static final String TAG = "MenuItemButtonView";
    /**
     * Shared by every instance; this class only ever sets it to true, on touch down.
     */
    public static boolean isInvalidButtonClicked = false;
    private PerformAccessibilityListener mPerformAccessibilityListener;

    public MenuItemButtonView(Context context) {
        super(context);
    }

    public MenuItemButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItemButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void setIsInvalidButtonClicked(boolean value) {
        isInvalidButtonClicked = value;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        Log.info(TAG, "onInitializeAccessibilityEvent event:" + event);
        // For click events the base initialization is skipped, so the event is left without the
        // fields the base class fills from this view.
        if (event != null && event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            Log.info(TAG, "onInitializeAccessibilityEvent return TYPE_VIEW_CLICKED");
        } else {
            super.onInitializeAccessibilityEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.debug(TAG, "onTouchEvent");
        // Only ACTION_DOWN sets the flag; the touch is still handled normally by the base class.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setIsInvalidButtonClicked(true);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // The base action, which performs the click, runs first; the listener is then called
        // whether or not it reported the action handled.
        if (action == AccessibilityNodeInfo.ACTION_CLICK) {
            boolean handled = super.performAccessibilityAction(action, arguments);
            if (mPerformAccessibilityListener != null) {
                mPerformAccessibilityListener.performAccessibilityAction();
            }
            return handled;
        }
        return super.performAccessibilityAction(action, arguments);
    }

    /**
     * Passing null removes the listener, since it is null-checked before use.
     */
    public void setPerformAccessibilityListener(PerformAccessibilityListener listener) {
        mPerformAccessibilityListener = listener;
    }
}
