/*
 * Callbacks raised for a swiped row position and for swipe direction.
 */
package com.huawei.message.chat.swipetoreply;

/**
 * SwipeControllerActions utils
 *
 */
public interface ISwipeControllerActions {
    void onSwipePerformed(int position);
    void onSwipe(boolean isSwipeRight);
}
