/*
 * Per-frame driver of the opening animation, mirroring the closing listener. The animator's float
 * value scales scrollRange into an app bar move and translationRange into a search view offset,
 * and the list scrolls along with the search view.
 */
package com.huawei.uikit.hwsearchanimation.anim;

import android.animation.ValueAnimator;

/**
 * Animation update on listener of search view opening.
 *
 */
class OpenTranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final HwSearchAnimation animation;
    final int scrollRange;
    final float translationRange;

    /**
     * Animation is starting to open.
     *
     * @param animation        To open search view.
     * @param scrollRange      Indicates the scroll range.
     * @param translationRange Indicates the translation range.
     */
    public OpenTranslationUpdateListener(HwSearchAnimation animation, int scrollRange,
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
        // Example: value 0.25 with scrollRange 160 and translationRange -80 gives an app bar move
        // of 40 and a search view translation of -20.
        float currentValue = (float) valueAnimator.getAnimatedValue();

        float appbarValue = currentValue * scrollRange;
        // The app bar moves before the linked views update, the reverse of the closing listener's
        // order.
        HwSearchAnimation.moveAppbar(animation, HwSearchAnimation.getSearchView(animation), appbarValue);

        HwSearchAnimation.updateLinkedViews(animation, HwSearchAnimation.getFirstLinkedView(animation),
                HwSearchAnimation.getSecondLinkedView(animation), currentValue);

        // Captured before setTranslationY below, so scrollListWithSearchView gets the previous and
        // the new position. Swapping these lines would pass equal values.
        float moveOfSearchView = HwSearchAnimation.getSearchView(animation).getTranslationY();
        float absTranslationY = currentValue * translationRange;
        // Passes true here, where the closing listener passes false.
        animation.scrollListWithSearchView(moveOfSearchView, absTranslationY,
                valueAnimator.getAnimatedFraction(), true);
        HwSearchAnimation.getSearchView(animation).setTranslationY(absTranslationY);
    }
}
