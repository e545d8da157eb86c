/*
 * Tracks one item's add or move animation for HwDefaultItemAnimator, with isMove choosing which
 * kind is reported. Start and end are dispatched to the item animator, and the end also removes
 * the holder from the matching add or move list and lets the item animator check whether all work
 * is done. A cancel stops the companion alpha animator and any move animators, then restores the
 * view's alpha and scale.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Handle alpha and move state of the animation
 *
 */
class ItemAnimatorListener extends AnimatorListenerAdapter {
    final HwDefaultItemAnimator animator;
    final RecyclerView.ViewHolder holder;
    final Animator alphaAnimator;
    final boolean isMove;
    /**
     * Animators that are cancelled together with this one when isMove is set; may be null.
     */
    final List moveAnimators;
    final View view;
    final ViewPropertyAnimator viewAnimator;

    public ItemAnimatorListener(HwDefaultItemAnimator animator, RecyclerView.ViewHolder holder, Animator alphaAnimator,
                                boolean isMove, List moveAnimators, View view, ViewPropertyAnimator viewAnimator) {
        this.animator = animator;
        this.holder = holder;
        this.alphaAnimator = alphaAnimator;
        this.isMove = isMove;
        this.moveAnimators = moveAnimators;
        this.view = view;
        this.viewAnimator = viewAnimator;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Without this, the alpha animator would keep running on the view after this animation is
        // cancelled.
        alphaAnimator.cancel();
        if (isMove && moveAnimators != null) {
            for (Object o : moveAnimators) {
                Animator moveAnimator = (Animator) o;
                moveAnimator.cancel();
            }
        }
        // Resetting to 1 leaves the view fully visible and at full size, whatever frame the cancel
        // interrupted.
        view.setAlpha(1.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Detaching the listener stops it from firing again if the same ViewPropertyAnimator is
        // reused for the view's next animation.
        viewAnimator.setListener(null);
        if (isMove) {
            animator.dispatchMoveFinished(holder);
            // The holder leaves the list before dispatchFinishedIfIdle runs, so the idle check no
            // longer counts it.
            HwDefaultItemAnimator.getMoveHolders(animator).remove(holder);
            HwDefaultItemAnimator.dispatchFinishedIfIdle(animator);
        } else {
            animator.dispatchAddFinished(holder);
            HwDefaultItemAnimator.getAddHolders(animator).remove(holder);
            HwDefaultItemAnimator.dispatchFinishedIfIdle(animator);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The start is reported by kind: a move start for moves, an add start for adds.
        if (isMove) {
            animator.dispatchMoveStarting(holder);
        } else {
            animator.dispatchAddStarting(holder);
        }
    }
}
