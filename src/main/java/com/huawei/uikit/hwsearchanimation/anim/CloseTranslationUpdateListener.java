/*
 * Per-frame driver of the closing animation. It scales the animator's float value into an app bar
 * move and a search view translation, updates the linked views, and lets the list follow the
 * change in the search view's position.
 */
package com.huawei.uikit.hwsearchanimation.anim;

import android.animation.ValueAnimator;

/**
 * Closing animation update on listener of search view closing.
 *
 */
class CloseTranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwSearchAnimation animation;
    final int scrollRange;
    final float translationRange;

    /**
     * Animation is starting to close.
     *
     * @param animation        To close search view.
     * @param scrollRange      Indicates the scroll range.
     * @param translationRange Indicates the translation range.
     */
    public CloseTranslationUpdateListener(HwSearchAnimation animation, int scrollRange,
                                          float translationRange) {
        this.animation = animation;
        this.scrollRange = scrollRange;
        this.translationRange = translationRange;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            return;
        }
        // The animator must produce Float values, or this cast fails.
        float offset = (float) valueAnimator.getAnimatedValue();

        HwSearchAnimation.updateLinkedViews(animation, HwSearchAnimation.getFirstLinkedView(animation),
                HwSearchAnimation.getSecondLinkedView(animation), offset);

        // E.g. offset 0.5 with scrollRange 200 moves the app bar by 100; with translationRange
        // -120 the search view goes to -60.
        float distance = offset * scrollRange;
        HwSearchAnimation.moveAppbar(animation, HwSearchAnimation.getSearchView(animation), distance);

        // Read before setTranslationY below, so it holds the previous frame's position. The list
        // scroll then gets both the old and the new position.
        float moveOfSearchView = HwSearchAnimation.getSearchView(animation).getTranslationY();
        float absTranslationY = offset * translationRange;
        // Passes false here, where the opening listener passes true for the same call.
        animation.scrollListWithSearchView(moveOfSearchView, absTranslationY,
                valueAnimator.getAnimatedFraction(), false);

        HwSearchAnimation.getSearchView(animation).setTranslationY(absTranslationY);

    }
}
