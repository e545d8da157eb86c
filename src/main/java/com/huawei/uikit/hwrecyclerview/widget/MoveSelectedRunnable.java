/*
 * Moves the animating holder toward the position recorded in a shared RecoverAnimatorListener
 * through the callback's onMove, then clears the helper's selection and animating-holder state.
 */
package com.huawei.uikit.hwrecyclerview.widget;

/**
 * Util class, moves the animating item step by step back to its previous position.
 */
class MoveSelectedRunnable implements Runnable {
    final RecoverAnimatorListener state;

    public MoveSelectedRunnable(RecoverAnimatorListener state) {
        this.state = state;
    }

    @Override
    public void run() {
        final int adapterPosition = HwItemTouchHelperEx.getAnimatingHolder(state.helper).getAdapterPosition();
        final int firstVisiblePosition = state.layoutManager.findFirstVisibleItemPosition();
        final int lastVisiblePosition = state.layoutManager.findLastVisibleItemPosition();
        // The bounds are strict, so a target equal to the first or last visible position counts as
        // outside. For example, with first 3, last 10 and target 3, the move still happens.
        final boolean isInVisibleArea = state.position > firstVisiblePosition && state.position < lastVisiblePosition;
        if (!isInVisibleArea && state.active && adapterPosition >= 0 && adapterPosition != state.position) {
            state.helper.callback.onMove(state.helper.recyclerView, adapterPosition, state.position);
            state.helper.recyclerView.post(this);
        } else {
            // Cleanup reads the animating holder to make it recyclable again before clearing it,
            // so setAnimatingHolder(null) must stay last.
            HwItemTouchHelperEx.setRecoverAnimator(state.helper, null);
            state.helper.select(null, 0);
            HwItemTouchHelperEx.getAnimatingHolder(state.helper).setIsRecyclable(true);
            HwItemTouchHelperEx.setAnimatingHolder(state.helper, null);
        }
        // Clearing active means the run posted above takes the cleanup branch next time, unless
        // active is set again in between.
        state.active = false;
    }
}
