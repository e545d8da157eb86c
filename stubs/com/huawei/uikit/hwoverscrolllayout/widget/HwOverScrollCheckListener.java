/*
 * Stand-in for com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener (maker's UI widget library), which no registry serves:
 * the checks an over-scroll layout asks before it lets its child bounce.
 */
package com.huawei.uikit.hwoverscrolllayout.widget;

public interface HwOverScrollCheckListener {
    boolean isTopEdgeReached();

    boolean isBottomEdgeReached();

    boolean isLeftEdgeReached();

    boolean isRightEdgeReached();

    /**
     * Directions the child bounces in.
     *
     * @return 1 vertical only, 2 horizontal only, 0 both
     */
    int setChildViewScrollDirection();
}
