package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

/**
 * List whose section headers can stay pinned at its top or bottom edge while their section
 * scrolls. The list's adapter tells, per header, where it is pinned (top, bottom, fading) and at
 * which y; the heights of the pinned headers are those of the header rows the list shows.
 */
public class PinnedHeaderListView extends ListView {
    /** A header that is not pinned. */
    public static final int STATE_NONE = 0;

    /** A header pinned at the top edge. */
    public static final int STATE_TOP = 1;

    /** A header pinned at the bottom edge. */
    public static final int STATE_BOTTOM = 2;

    /** A header fading out at the top edge. */
    public static final int STATE_FADING = 3;

    private final SparseArray<PinnedHeader> headers = new SparseArray<>();

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The adapter position of the row at the given height, or INVALID_POSITION.
     *
     * @param y height in the list
     * @return the position
     */
    public int getPositionAt(int y) {
        return pointToPosition(getPaddingLeft() + 1, y);
    }

    /**
     * Sum of the heights of the visible headers pinned at the top.
     *
     * @return height in pixels
     */
    public int getTotalTopPinnedHeaderHeight() {
        int total = 0;
        for (int i = 0; i < headers.size(); i++) {
            PinnedHeader header = headers.valueAt(i);
            if (header.visible && header.state == STATE_TOP) {
                total += getPinnedHeaderHeight(headers.keyAt(i));
            }
        }
        return total;
    }

    /**
     * Height of a header: that of the row at its position if shown, else 0.
     *
     * @param viewIndex the header's index
     * @return height in pixels
     */
    public int getPinnedHeaderHeight(int viewIndex) {
        PinnedHeader header = headers.get(viewIndex);
        if (header == null) {
            return 0;
        }
        View row = getChildAt(header.position - getFirstVisiblePosition());
        return row == null ? 0 : row.getHeight();
    }

    public void setFadingHeader(int position, int y, boolean fade) {
        pin(position, y, fade ? STATE_FADING : STATE_TOP);
    }

    public void setHeaderPinnedAtBottom(int position, int y, boolean fromPrevious) {
        pin(position, y, STATE_BOTTOM);
    }

    public void setHeaderPinnedAtTop(int position, int y, boolean fromPrevious) {
        pin(position, y, STATE_TOP);
    }

    /**
     * Shows or hides a header.
     *
     * @param position the header's index
     * @param visible whether it shows
     */
    public void setHeaderInvisible(int position, boolean visible) {
        PinnedHeader header = headers.get(position);
        if (header == null) {
            header = new PinnedHeader();
            header.position = position;
            headers.put(position, header);
        }
        header.visible = visible;
        invalidate();
    }

    private void pin(int position, int y, int state) {
        PinnedHeader header = headers.get(position);
        if (header == null) {
            header = new PinnedHeader();
            headers.put(position, header);
        }
        header.position = position;
        header.y = y;
        header.state = state;
        header.visible = true;
        invalidate();
    }

    private static final class PinnedHeader {
        private int position;

        private int y;

        private int state = STATE_NONE;

        private boolean visible;
    }
}
