/*
 * Stand-in for com.huawei.uikit.hwrecyclerview.widget.HwLinkedViewCallBack (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwrecyclerview.widget;

public interface HwLinkedViewCallBack {
    default int linkedViewState() {
        return 0;
    }

    default int linkedViewHeight() {
        return 0;
    }
}
