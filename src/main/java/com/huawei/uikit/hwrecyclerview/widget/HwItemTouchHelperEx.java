package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag and swipe of a list's items.
 */
public class HwItemTouchHelperEx extends com.huawei.uikit.hwrecyclerview.widget.HwItemTouchHelper {
    public HwItemTouchHelperEx(Callback callback) {
        super(callback);
    }

    /**
     * A callback that also moves an item by its positions, as startMoveItem does without a touch
     * (the target may be off screen, with no view holder).
     */
    public abstract static class Callback extends androidx.recyclerview.widget.ItemTouchHelper.Callback {
        public abstract boolean onMove(RecyclerView recyclerView, int fromPosition, int toPosition);
    }
}
