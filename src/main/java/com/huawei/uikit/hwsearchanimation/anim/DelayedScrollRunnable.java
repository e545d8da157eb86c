package com.huawei.uikit.hwsearchanimation.anim;

/**
 * Delayed slide search box animation.
 *
 */
class DelayedScrollRunnable implements Runnable {

    /**
     * The offsets are fixed at construction, but the scroll target is fetched when run, so
     * whatever target is current then is scrolled.
     */
    final HwSearchAnimation animation;
    final int scrollOffset;
    final float translationOffset;

    /**
     * Scroll action is required.
     *
     * @param animation         To set delayed scrolling animation.
     * @param scrollOffset      To scroll.
     * @param translationOffset Translation for distance.
     */
    public DelayedScrollRunnable(HwSearchAnimation animation, int scrollOffset,
            float translationOffset) {
        this.animation = animation;
        this.scrollOffset = scrollOffset;
        this.translationOffset = translationOffset;
    }

    @Override
    public void run() {
        HwSearchAnimation.startScroll(animation, HwSearchAnimation.getScrollTarget(animation), scrollOffset,
                translationOffset);
    }
}
