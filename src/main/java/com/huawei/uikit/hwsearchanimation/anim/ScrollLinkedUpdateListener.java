/*
 * Moves the search box, app bar and list together when the list has not scrolled on its own. Each
 * frame scales the animated value into an app bar move and a search view translation. Once the
 * translation passes scrollOffset, the list is also scrolled in proportion.
 */
package com.huawei.uikit.hwsearchanimation.anim;

import android.animation.ValueAnimator;

/**
 * Moves the search box and scrolls the list together.
 *
 */
class ScrollLinkedUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final HwSearchAnimation animation;
    final int maxTranslation;
    final int scrollDistance;
    final int scrollOffset;
    final int scrollPadding;

    /**
     * To trigger the scrolling action when no scroll event occurs.
     *
     * @param animation       To update.
     * @param maxTranslation  The view limit to translate.
     * @param scrollDistance  The distance to scroll.
     * @param scrollOffset    The max distance to trigger scrolling.
     * @param scrollPadding   The padding for search box to animate.
     */
    public ScrollLinkedUpdateListener(HwSearchAnimation animation, int maxTranslation,
            int scrollDistance, int scrollOffset, int scrollPadding) {
        this.animation = animation;
        this.maxTranslation = maxTranslation;
        this.scrollDistance = scrollDistance;
        this.scrollOffset = scrollOffset;
        this.scrollPadding = scrollPadding;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            return;
        }
        float currentValue = (float) valueAnimator.getAnimatedValue();

        float moveOfAppbar = currentValue * maxTranslation;
        HwSearchAnimation.moveAppbar(animation, HwSearchAnimation.getSearchView(animation), moveOfAppbar);

        HwSearchAnimation.updateLinkedViews(animation, HwSearchAnimation.getFirstLinkedView(animation),
                HwSearchAnimation.getSecondLinkedView(animation), currentValue);

        float absTranslationY = currentValue * scrollDistance;
        // Read before the new translation is applied, so the list-follow call gets the previous
        // frame's position.
        float moveOfSearchView = HwSearchAnimation.getSearchView(animation).getTranslationY();
        HwSearchAnimation.getSearchView(animation).setTranslationY(absTranslationY);

        float searchViewAnimValue = valueAnimator.getAnimatedFraction();

        // Both branches make the same scrollListWithSearchView call; only past the offset does the
        // list also get a direct scroll.
        if (!HwSearchAnimation.isBeyondOffset(animation,
                scrollOffset, absTranslationY)) {
            animation.scrollListWithSearchView(moveOfSearchView,
                    HwSearchAnimation.getSearchView(animation).getTranslationY(),
                    searchViewAnimValue, true);
            return;
        }
        animation.scrollListWithSearchView(moveOfSearchView,
                HwSearchAnimation.getSearchView(animation).getTranslationY(), searchViewAnimValue, true);
        int totalDistance = scrollDistance + scrollOffset;
        // The list is not scrolled while getScrollState returns 2. The totalDistance check keeps
        // the percentage from becoming infinite or NaN.
        if ((HwSearchAnimation.getScrollState(animation) != 2)
                && (totalDistance != 0)) {
            // Example: scrollDistance 100, scrollOffset 50, scrollPadding 10 and translation 60
            // give 110 / 150 ≈ 0.733, and the list scrolls to round(-100 + 110 * 0.733) = -19.
            float percentage = (HwSearchAnimation.getSearchView(animation).getTranslationY()
                    + scrollOffset)
                    / totalDistance;
            HwSearchAnimation.scrollList(animation,
                    Math.round(-scrollDistance + (scrollDistance + scrollPadding)
                            * percentage), false);
        }
    }
}
