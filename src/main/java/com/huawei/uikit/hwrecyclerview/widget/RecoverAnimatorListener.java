/*
 * Watches the recover animation of a dragged item. A cancel hands the holder and its previous
 * position to the helper's cancelRecover. A normal end posts a MoveSelectedRunnable that shares
 * this listener's state, and turns off the shadow view when shadows are enabled.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Util class, handle the recover animation.
 */
class RecoverAnimatorListener extends AnimatorListenerAdapter {
    final int position;
    final HwLinearLayoutManager layoutManager;
    final RecyclerView.ViewHolder viewHolder;
    final HwItemTouchHelperEx helper;
    /**
     * Starts true and is cleared by MoveSelectedRunnable after each run, which gates whether a
     * further move is made.
     */
    boolean active = true;

    public RecoverAnimatorListener(HwItemTouchHelperEx helper, RecyclerView.ViewHolder animatingVH, int prevPosition,
        HwLinearLayoutManager lman) {
        this.helper = helper;
        this.viewHolder = animatingVH;
        // The item's position before it was moved; MoveSelectedRunnable compares the live adapter
        // position against it.
        this.position = prevPosition;
        this.layoutManager = lman;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        HwItemTouchHelperEx.cancelRecover(helper, viewHolder, position);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        helper.recyclerView.post(new MoveSelectedRunnable(this));
        if (HwItemTouchHelperEx.isShadowEnabled(helper)) {
            HwItemTouchHelperEx.getShadowView(helper).setShadowEnabled(false);
        }
    }
}
