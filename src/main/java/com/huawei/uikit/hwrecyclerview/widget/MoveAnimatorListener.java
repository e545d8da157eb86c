/*
 * Tracks one item's move animation for HwDefaultItemAnimator. It reports the move start and resets
 * translation on cancel. On end it detaches itself, reports the finish, drops the holder from the
 * move list and lets the item animator check whether all work is done.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves animator listener
 *
 */
class MoveAnimatorListener extends AnimatorListenerAdapter {
    final RecyclerView.ViewHolder holder;
    final int fromX;
    final View view;
    final int fromY;
    final HwDefaultItemAnimator animator;
    final ViewPropertyAnimator viewAnimator;

    public MoveAnimatorListener(HwDefaultItemAnimator animator, RecyclerView.ViewHolder holder, int fromX, View view,
                                int fromY, ViewPropertyAnimator viewAnimator) {
        this.animator = animator;
        this.holder = holder;
        this.fromX = fromX;
        this.view = view;
        this.fromY = fromY;
        this.viewAnimator = viewAnimator;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Only an axis with a nonzero fromX or fromY is reset; an axis with 0 keeps its current
        // translation.
        if (fromX != 0) {
            view.setTranslationX(0);
        }
        if (fromY != 0) {
            view.setTranslationY(0);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Detaching first keeps a reused ViewPropertyAnimator from calling this listener during
        // later animations.
        viewAnimator.setListener(null);
        animator.dispatchMoveFinished(holder);
        // Removing the holder before dispatchFinishedIfIdle lets the idle check see that this move
        // is gone.
        HwDefaultItemAnimator.getMoveHolders(animator).remove(holder);
        HwDefaultItemAnimator.dispatchFinishedIfIdle(animator);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animator.dispatchMoveStarting(holder);
    }
}
