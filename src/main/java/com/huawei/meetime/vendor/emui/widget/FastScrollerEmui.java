/*
 * Attaches one list at a time to the platform fast scroller and passes its touches and size
 * changes to a FastScrollListener. fastScroller first detaches any list it held. It then enables
 * fast scrolling, sets the bottom padding and installs the touch and layout listeners. remove
 * undoes these and forgets the list. The listener may be set before or after, because both
 * callbacks read the field when an event arrives and do nothing while it is null.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.FastScrollerApi;

/**
 * Fast scrolling of a list by the platform's own fast scroller: the list's touch and size
 * changes are handed to the listener.
 */
@ApiDefine(uri = FastScrollerApi.class)
public class FastScrollerEmui implements FastScrollerApi {
    private AbsListView listView;

    private FastScrollListener fastScrollListener;

    private final View.OnTouchListener touchListener = (view, event) -> {
        FastScrollListener listener = fastScrollListener;
        if (listener == null) {
            return false;
        }
        // A down event reaches onTouchEvent only when onInterceptTouchEvent claims it. If it is
        // not claimed, false lets the list handle the down itself.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener.onInterceptTouchEvent(event)) {
            return listener.onTouchEvent(event);
        }
        // Every other event goes to onTouchEvent, whose result decides whether the list still sees
        // it. For example, a move that returns false passes on to the list's own scrolling.
        return event.getActionMasked() != MotionEvent.ACTION_DOWN && listener.onTouchEvent(event);
    };

    private final View.OnLayoutChangeListener layoutListener =
        (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            FastScrollListener listener = fastScrollListener;
            int width = right - left;
            int height = bottom - top;
            // Layout changes that only move the list are not reported. For example, a shift from
            // (0,0,100,200) to (10,0,110,200) keeps the size at 100x200 and is skipped.
            if (listener != null && (width != oldRight - oldLeft || height != oldBottom - oldTop)) {
                listener.onSizeChanged(width, height, oldRight - oldLeft, oldBottom - oldTop);
            }
        };

    /**
     * Turns fast scrolling on for the list, keeping the given room free at its bottom.
     */
    @Override
    public void fastScroller(AbsListView view, int padingBottom) {
        // Calling remove first takes the hooks off the old list when switching lists. A null view
        // therefore just detaches the current list.
        remove();
        if (view == null) {
            return;
        }
        listView = view;
        view.setFastScrollEnabled(true);
        // With clipping off, rows scroll into the bottom padding instead of being cut off at its
        // edge.
        view.setClipToPadding(false);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padingBottom);
        view.setOnTouchListener(touchListener);
        view.addOnLayoutChangeListener(layoutListener);
    }

    @Override
    public void remove() {
        if (listView != null) {
            listView.setFastScrollEnabled(false);
            listView.setOnTouchListener(null);
            listView.removeOnLayoutChangeListener(layoutListener);
            // After this, getFastScroller returns null until fastScroller is given a new list.
            listView = null;
        }
    }

    @Override
    public void setFastScrollListener(FastScrollListener listener) {
        fastScrollListener = listener;
    }

    /**
     * The list that scrolls fast, or null.
     */
    @Override
    public Object getFastScroller() {
        return listView;
    }
}
