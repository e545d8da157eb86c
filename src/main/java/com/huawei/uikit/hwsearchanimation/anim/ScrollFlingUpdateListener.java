/*
 * Moves the search box and the list together during a fling. Each frame turns the animated value
 * into an app bar move and a search view translation. The list either interpolates from a stored
 * offset or follows the translation until it reaches minOffset. The translation is stored so the
 * next frame works from the change.
 */
package com.huawei.uikit.hwsearchanimation.anim;

import android.animation.ValueAnimator;

/**
 * Moves the search box and scrolls the list together.
 *
 */
class ScrollFlingUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final HwSearchAnimation animation;
    final float maxDistance;
    final int translationRange;
    final int minOffset;
    /**
     * Set from needsListScroll at construction; once cleared, the translation-following branch is
     * skipped for all later frames.
     */
    private boolean scrollPending;
    /**
     * Starts at -maxDistance, the translation an animated value of 1 yields, so the first frame
     * has a previous position.
     */
    private float lastTranslation;

    /**
     * To trigger the scrolling action for scroll.
     *
     * @param animation        To update.
     * @param maxDistance      Maximum translation distance of the search view.
     * @param translationRange Range to translate.
     * @param minOffset        Minimum list scroll offset.
     */
    public ScrollFlingUpdateListener(HwSearchAnimation animation, float maxDistance,
            int translationRange, int minOffset) {
        this.animation = animation;
        this.maxDistance = maxDistance;
        this.translationRange = translationRange;
        this.minOffset = minOffset;
        this.scrollPending = HwSearchAnimation.needsListScroll(animation);
        this.lastTranslation = -maxDistance;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            return;
        }
        float currentValue = (float) valueAnimator.getAnimatedValue();

        HwSearchAnimation.updateLinkedViews(animation, HwSearchAnimation.getFirstLinkedView(animation),
                HwSearchAnimation.getSecondLinkedView(animation), currentValue);

        float moveOfAppbar = currentValue * translationRange;
        HwSearchAnimation.moveAppbar(animation, HwSearchAnimation.getSearchView(animation), moveOfAppbar);
        float absTranslationY = -currentValue * maxDistance;

        if (HwSearchAnimation.hasListOffset(animation)) {
            // Interpolates linearly from the stored list offset at value 0 to minOffset at value
            // 1; e.g. offset 300, minOffset 50 and value 0.4 scroll to 300 - 250 * 0.4 = 200.
            HwSearchAnimation.scrollList(animation, (int) (HwSearchAnimation.getListOffset(animation)
                            - (HwSearchAnimation.getListOffset(animation) - minOffset)
                            * currentValue),
                    false);
        } else if (scrollPending) {
            // Clamps once the translation magnitude falls to minOffset or less. E.g. maxDistance
            // 100, minOffset 20 and value 0.1 give -10, so the translation becomes -20 and the
            // list scrolls to its offset + 0.
            if ((int) (-absTranslationY) - minOffset <= 0) {
                scrollPending = false;
                absTranslationY = -minOffset;
            }
            HwSearchAnimation.scrollList(animation,
                    (int) (HwSearchAnimation.getListOffset(animation) + absTranslationY + minOffset), false);

        }
        float searchViewAnimValue = valueAnimator.getAnimatedFraction();
        // The clamped translation also reaches the search view and the list-follow call.
        HwSearchAnimation.moveSearchView(animation, absTranslationY, lastTranslation);
        animation.scrollListWithSearchView(lastTranslation, absTranslationY, searchViewAnimValue,
                false);
        lastTranslation = absTranslationY;
    }
}
