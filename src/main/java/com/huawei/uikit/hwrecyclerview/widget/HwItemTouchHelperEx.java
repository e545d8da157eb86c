package com.huawei.uikit.hwrecyclerview.widget;

/**
 * Drag and swipe of a list's items.
 */
public class HwItemTouchHelperEx extends com.huawei.uikit.hwrecyclerview.widget.HwItemTouchHelper {
    public HwItemTouchHelperEx(Callback callback) {
        super(callback);
    }
}
