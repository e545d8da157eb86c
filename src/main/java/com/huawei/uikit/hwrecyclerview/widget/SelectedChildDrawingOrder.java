package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Util class, calculate drawing order of item.
 */
class SelectedChildDrawingOrder implements RecyclerView.ChildDrawingOrderCallback {
    final HwItemTouchHelperEx helper;

    public SelectedChildDrawingOrder(HwItemTouchHelperEx helper) {
        this.helper = helper;
    }

    @Override
    public int onGetChildDrawingOrder(int childCount, int drawIndex) {
        if (helper.overdrawChild == null) {
            return drawIndex;
        }
        int position = helper.overdrawChildPosition;
        // A value of -1 means the index has not been resolved yet. It is looked up once and then
        // cached on the helper.
        if (position == -1) {
            position = helper.recyclerView.indexOfChild(helper.overdrawChild);
            helper.overdrawChildPosition = position;
        }
        final int lastDrawingOrderInd = childCount - 1;
        if (drawIndex == lastDrawingOrderInd) {
            // Draw the selected item last.
            return position;
        } else if (drawIndex >= position) {
            // Move the items after the selected item up by one.
            return drawIndex + 1;
        } else {
            // All items before the drawIndex are drawn first, in order.
            return drawIndex;
        }
    }
}
