package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * MeeTimeBasePinnedHeaderListView
 *
 */
public class MeeTimeBasePinnedHeaderListView extends FrameLayout {

    /**
     * Adapters implement this so pinned headers can be counted, built, mapped to scroll positions
     * and laid out on this view.
     */
    public interface PinnedHeaderAdapter {
        int getPinnedHeaderCount();

        View getPinnedHeaderView(int viewIndex, View convertView, ViewGroup parentView);

        int getScrollPositionForHeader(int viewIndex);

        /**
         * Receives this view so the adapter can call the setHeaderPinned and setFadingHeader
         * methods back.
         */
        void configurePinnedHeaders(MeeTimeBasePinnedHeaderListView v);
    }

    /**
     * Returned by every int getter in this base to mean "no value"; callers must check for -1
     * before using it as a size or position.
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * Constructor MeeTimeBasePinnedHeaderListView
     *
     * @param context Context
     */
    public MeeTimeBasePinnedHeaderListView(Context context) {
        super(context);
    }

    /**
     * Constructor MeeTimeBasePinnedHeaderListView
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public MeeTimeBasePinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor MeeTimeBasePinnedHeaderListView
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public MeeTimeBasePinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * getDelegateListView
     *
     * @return ListView
     */
    public ListView getDelegateListView() {
        // This base has no list of its own, so callers must handle null unless a subclass
        // overrides this.
        return null;
    }

    /**
     * getHeaderViewsCount
     *
     * @return int
     */
    public int getHeaderViewsCount() {
        return DEFAULT_VALUE;
    }

    /**
     * getPinnedHeaderHeight
     *
     * @param viewIndex int
     * @return int
     */
    public int getPinnedHeaderHeight(int viewIndex) {
        return DEFAULT_VALUE;
    }

    /**
     * getPositionAt
     *
     * @param y int
     * @return int
     */
    public int getPositionAt(int y) {
        // -1 here means no position is found for y, as no list exists in this base.
        return DEFAULT_VALUE;
    }

    /**
     * getTotalTopPinnedHeaderHeight
     *
     * @return int
     */
    public int getTotalTopPinnedHeaderHeight() {
        // -1 rather than 0, so adding it to a layout offset without a check will shift content up
        // by one pixel.
        return DEFAULT_VALUE;
    }

    /**
     * setFadingHeader
     *
     * @param position int
     * @param alpha int
     * @param fade boolean
     * @return void
     */
    public void setFadingHeader(int position, int alpha, boolean fade) {
    }

    /**
     * setHeaderInvisible
     *
     * @param position int
     * @param visible boolean
     * @return void
     */
    public void setHeaderInvisible(int position, boolean visible) {
    }

    /**
     * setHeaderPinnedAtBottom
     *
     * @param position int
     * @param y int
     * @param animate boolean
     * @return void
     */
    public void setHeaderPinnedAtBottom(int position, int y, boolean animate) {
    }

    /**
     * setHeaderPinnedAtTop
     *
     * @param position int
     * @param y int
     * @param animate boolean
     * @return void
     */
    public void setHeaderPinnedAtTop(int position, int y, boolean animate) {
    }
}
