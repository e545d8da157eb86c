/*
 * A list view that, after each layout pass, scrolls a pending position into view unless it already
 * sits well inside the visible rows, placing it a third of the way down the list. Callers set
 * pendingScrollPosition, and the next layoutChildren uses it once and resets it to -1.
 * registerReceiver and unregisterReceiver run on window attach and detach, but they only log.
 */
package com.huawei.caasservice.hicontacts;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.android.widget.ListViewEx;
import com.huawei.caasservice.util.HwLog;

public class AutoScrollListView extends ListViewEx {
    /**
     * The position to bring into view on the next layout, or -1 for none; layoutChildren resets it
     * to -1 before scrolling, so each request is used once.
     */
    public int pendingScrollPosition = -1;

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs, and the logged flag is a local that is always false.
     */
    public final void registerReceiver() {
        boolean hhasRegisteredReceiver = false;
        HwLog.i("AutoScrollListView", "registerReceiver,end,mHasRegisteredReceiver=" + hhasRegisteredReceiver);

    }

    public final void unregisterReceiver() {
        boolean hhasRegisteredReceiver = false;
        HwLog.i("AutoScrollListView", "unregisterReceiver,end,mHasRegisteredReceiver=" + hhasRegisteredReceiver);

    }

    @Override
    public void layoutChildren() {
        int itemCount;
        super.layoutChildren();
        if (this.pendingScrollPosition == -1) {
            return;
        }
        // The value is copied and cleared before any early return, so a request whose target is
        // already visible is dropped rather than retried.
        int pos = this.pendingScrollPosition;
        this.pendingScrollPosition = -1;
        // The first and last visible rows are excluded, so a partly cut-off edge row still
        // triggers a scroll; with rows 10 to 20 visible, only 11 to 19 count as visible.
        int firstVisibleItem = getFirstVisiblePosition() + 1;
        int lastVisibleItem = getLastVisiblePosition() - 1;
        if (pos >= firstVisibleItem && pos <= lastVisibleItem) {
            return;
        }
        try {
            // Top offset of one third of the list height; a 900 px list puts the row at 297 px
            // after truncation.
            Float item_f = Float.valueOf(getHeight() * 0.33f);
            itemCount = item_f.intValue();
        } catch (NumberFormatException e) {
            HwLog.e("AutoScrollListView", "layoutChildren float to int abnormal");
            return;
        }
        setSelectionFromTop(pos, itemCount);
        // A second layout pass places the children at the new selection in this same call.
        super.layoutChildren();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceiver();
    }

    public interface ScrollListener {
    }

    public void setScrollListener(ScrollListener listener) {
    }


    /**
     * Only a true argument has an effect, and it calls registerReceiver; false does nothing.
     */
    public void setScrollTopEnable(boolean enable) {
        if (enable) {
            if (enable) {
                registerReceiver();
            } else {
                unregisterReceiver();
            }
        }
    }
}
