package com.huawei.uikit.hwrecyclerview.widget;

/**
 * Tells the list widget about a view linked to its scrolling.
 */
public interface HwLinkedViewCallBack {
    default int linkedViewState() {
        return 0;
    }

    default int linkedViewHeight() {
        return 0;
    }
}
