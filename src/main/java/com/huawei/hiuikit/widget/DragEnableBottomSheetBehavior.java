package com.huawei.hiuikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * BottomSheetBehavior which is allowed to be dragged after the view appears.
 * <p>{@link BottomSheetBehavior} extends {@link Behavior}
 * add a switch to control whether can be dragged.
 * We can use {@link #setAllowDragging(boolean)} to control it.
 */
public class DragEnableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /**
     * Dragging is allowed by default.
     */
    private boolean mIsAllowDragging = true;

    public DragEnableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Refusing interception stops the sheet from starting a drag from touches on its children;
        // touches the sheet handles itself still reach the base behaviour.
        if (!mIsAllowDragging) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    /**
     * Set whether the bottom sheet can be dragged or not.
     *
     * @param isAllow true means bottom sheet can be dragged, while false means it cannot be dragged.
     */
    public void setAllowDragging(boolean isAllow) {
        mIsAllowDragging = isAllow;
    }
}
