/*
 * Applies a spring-back animator to the list. Each frame it passes the animated value to
 * onOverScrollRunning and redraws. When chain animation is enabled, it also moves the content by
 * the change in value since the last frame.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;

/**
 * spring back update listener
 *
 */
class SpringBackUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    int lastTranslation;
    final HwRecyclerView recyclerView;

    public SpringBackUpdateListener(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The start value is read here, so if the listener is built well before its animation
        // starts, the first delta is measured from a stale translation.
        lastTranslation = (int) (recyclerView.isLayoutVertical()
            ? recyclerView.getTranslationY() : recyclerView.getTranslationX());
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("HwRecyclerView", "mSpringBackAnimator: onAnimationUpdate: animation is null");
            return;
        }

        if (recyclerView.isChainAnimationEnabled()) {
            int translation = (int) ((float) animation.getAnimatedValue());
            // Example: a last value of 40 and a new value of 30 translate the content by 10.
            HwRecyclerView.translateBy(recyclerView, lastTranslation - translation);
            lastTranslation = translation;
        }

        recyclerView.onOverScrollRunning((float) animation.getAnimatedValue());
        recyclerView.invalidate();
    }
}
