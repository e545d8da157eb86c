package com.huawei.support.widget;

/**
 * Tells an {@link HwOverScrollLayout} whether its child has reached an edge, in place of the
 * child's own canScrollHorizontally/canScrollVertically, and in which directions it bounces.
 */
public interface HwOverScrollCheckListener {
    /**
     * Whether the child is at its top edge.
     *
     * @return true when reached
     */
    boolean isTopEdgeReached();

    /**
     * Whether the child is at its bottom edge.
     *
     * @return true when reached
     */
    boolean isBottomEdgeReached();

    /**
     * Whether the child is at its left edge.
     *
     * @return true when reached
     */
    boolean isLeftEdgeReached();

    /**
     * Whether the child is at its right edge.
     *
     * @return true when reached
     */
    boolean isRightEdgeReached();

    /**
     * Directions the child over-scrolls in.
     *
     * @return HwOverScrollLayout's OVERSCROLL_VERTICAL or OVERSCROLL_HORIZONTAL
     */
    int setChildViewScrollDirection();
}
