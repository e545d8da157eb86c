/*
 * Forwards the start and end of an over-scroll animator to HwRecyclerView.onOverScrollStart and
 * onOverScrollEnd.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * An adapter to receive OverScroll animator's start and end events;
 *
 */
class OverScrollListener extends AnimatorListenerAdapter {
    final HwRecyclerView recyclerView;

    public OverScrollListener(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A framework Animator also delivers end after a cancel, so onOverScrollEnd runs either
        // way.
        recyclerView.onOverScrollEnd();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        recyclerView.onOverScrollStart();
    }
}
