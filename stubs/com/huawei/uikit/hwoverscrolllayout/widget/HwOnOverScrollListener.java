/*
 * Stand-in for com.huawei.uikit.hwoverscrolllayout.widget.HwOnOverScrollListener (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwoverscrolllayout.widget;

public interface HwOnOverScrollListener {
    default void onTopOverScroll(int overDistance) {
    }

    default void onBottomOverScroll(int overDistance) {
    }

    default void onLeftOverScroll(int overDistance) {
    }

    default void onRightOverScroll(int overDistance) {
    }
}
