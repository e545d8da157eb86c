package com.huawei.uikit.hwrecyclerview.widget;

/**
 * Listens to the list widget's over-scrolling.
 */
public interface HwOnOverScrollListener {
    default void onOverScrollStart() {
    }

    default void onOverScrolled(float overScrollOffset) {
    }

    default void onOverScrollEnd() {
    }
}
