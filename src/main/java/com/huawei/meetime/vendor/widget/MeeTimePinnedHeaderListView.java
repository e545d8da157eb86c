/*
 * Wraps a pinned-header list that a PinnedHeaderListViewApi builds. Each constructor passes its
 * arguments to the matching create call and hands the result to addView. Every overridden query
 * and setter forwards its arguments unchanged to that same Api instance and returns whatever it
 * reports, so this class holds no state of its own.
 */
package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.huawei.meetime.vendor.api.widget.PinnedHeaderListViewApi;

/**
 * This file to be used as interface impl of pinned header list view  PinnedHeaderListView
 * Interfaces which will be given implemented to PinnedHeaderListView
 */
public class MeeTimePinnedHeaderListView extends MeeTimeBasePinnedHeaderListView {
    /**
     * Java runs this initializer after the super constructor returns and before the rest of each
     * constructor body, so it is already set when addView is called below. Every later call goes
     * to this one object.
     */
    private final PinnedHeaderListViewApi pinnedHeaderListViewApi = PinnedHeaderListViewApi.create();

    /**
     * These three constructors mirror the platform view signatures, so the wrapper can be built in
     * code or inflated from layout XML with attributes and a default style.
     */
    public MeeTimePinnedHeaderListView(Context context) {
        super(context);
        addView(pinnedHeaderListViewApi.createPinnedHeaderListView(context));
    }

    public MeeTimePinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(pinnedHeaderListViewApi.createPinnedHeaderListView(context, attrs));
    }

    public MeeTimePinnedHeaderListView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(pinnedHeaderListViewApi.createPinnedHeaderListView(context, attrs, defStyleAttr));
    }

    /**
     * Gets the ListView in PinnedHeaderListView.
     *
     * @return ListView inside PinnedHeaderListView.
     */
    @Override
    public ListView getDelegateListView() {
        // Callers that need list operations use this ListView, which comes from the Api, not this
        // wrapper itself.
        return pinnedHeaderListViewApi.getListView();
    }

    @Override
    public int getHeaderViewsCount() {
        return pinnedHeaderListViewApi.getHeaderViewsCount();
    }

    @Override
    public int getPinnedHeaderHeight(int viewIndex) {
        return pinnedHeaderListViewApi.getPinnedHeaderHeight(viewIndex);
    }

    @Override
    public int getPositionAt(int y) {
        // The y coordinate goes through without any conversion here, so it must already be in the
        // coordinates the Api expects.
        return pinnedHeaderListViewApi.getPositionAt(y);
    }

    @Override
    public int getTotalTopPinnedHeaderHeight() {
        return pinnedHeaderListViewApi.getTotalTopPinnedHeaderHeight();
    }

    @Override
    public void setFadingHeader(int position, int positionOffset, boolean shouldFade) {
        pinnedHeaderListViewApi.setFadingHeader(position, positionOffset, shouldFade);
    }

    @Override
    public void setHeaderInvisible(int position, boolean visibility) {
        pinnedHeaderListViewApi.setHeaderInvisible(position, visibility);
    }

    @Override
    public void setHeaderPinnedAtBottom(int position, int headerViewHeight,
                                        boolean moveHeader) {
        pinnedHeaderListViewApi.setHeaderPinnedAtBottom(position, headerViewHeight, moveHeader);
    }

    @Override
    public void setHeaderPinnedAtTop(int position, int y, boolean animateBorder) {
        pinnedHeaderListViewApi.setHeaderPinnedAtTop(position, y, animateBorder);
    }
}
