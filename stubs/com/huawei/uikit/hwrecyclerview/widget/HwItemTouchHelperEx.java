/*
 * Stand-in for com.huawei.uikit.hwrecyclerview.widget.HwItemTouchHelperEx (maker's UI widget library), which no registry serves:
 * a plain HwItemTouchHelper with the members the app calls.
 */
package com.huawei.uikit.hwrecyclerview.widget;

public class HwItemTouchHelperEx extends com.huawei.uikit.hwrecyclerview.widget.HwItemTouchHelper {
    public HwItemTouchHelperEx(Callback callback) {
        super(callback);
    }
}
