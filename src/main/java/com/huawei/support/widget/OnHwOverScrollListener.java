package com.huawei.support.widget;

/**
 * Told by an {@link HwOverScrollLayout} how far its child is pulled past each edge.
 */
public interface OnHwOverScrollListener {
    /**
     * The child is pulled past its left edge.
     *
     * @param overDistance distance in pixels
     */
    void onLeftOverScroll(int overDistance);

    /**
     * The child is pulled past its right edge.
     *
     * @param overDistance distance in pixels
     */
    void onRightOverScroll(int overDistance);

    /**
     * The child is pulled past its top edge.
     *
     * @param overDistance distance in pixels
     */
    void onTopOverScroll(int overDistance);

    /**
     * The child is pulled past its bottom edge.
     *
     * @param overDistance distance in pixels
     */
    void onBottomOverScroll(int overDistance);
}
