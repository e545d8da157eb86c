/*
 * Passes the scroll amounts reported by HwGenericEventDetector for generic motion events straight
 * to HwRecyclerView.performScroll and returns its result; the motion event itself is not used.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwunifiedinteract.widget.HwGenericEventDetector;

/**
 * Response the generic scroll event
 *
 */
class GenericScrollListener implements HwGenericEventDetector.OnScrollListener {
    final HwRecyclerView recyclerView;

    public GenericScrollListener(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onScrollBy(float axisScrollX, float axisScrollY, @NonNull MotionEvent event) {
        return recyclerView.performScroll(axisScrollX, axisScrollY);
    }
}
