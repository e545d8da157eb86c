/*
 * Stand-in for com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwrecyclerview.widget;

public interface HwOnOverScrollListener {
    default void onOverScrollStart() {
    }

    default void onOverScrolled(float overScrollOffset) {
    }

    default void onOverScrollEnd() {
    }
}
