/*
 * Stand-in for com.huawei.uikit.hwoverscrolllayout.widget.HwLinkageViewInfoCallBack (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwoverscrolllayout.widget;

public interface HwLinkageViewInfoCallBack {
    default boolean hasLinkageView() {
        return false;
    }

    default boolean isLinkageViewOverScrolled() {
        return false;
    }

    default int getLinkageViewHeight() {
        return 0;
    }

    default int getLinkageViewState() {
        return 0;
    }
}
