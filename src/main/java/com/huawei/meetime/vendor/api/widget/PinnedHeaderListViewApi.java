/*
 * Declares a pinned-header list contract with three ListView factory overloads plus queries and
 * setters that place headers by list position and vertical pixel offset. Apart from the factories,
 * no method takes a view, so all of them act on the list the implementation holds, which
 * getListView returns.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Add for PinnedHeaderListView.
 */
public interface PinnedHeaderListViewApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static PinnedHeaderListViewApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", PinnedHeaderListViewApi.class);
    }

    ListView createPinnedHeaderListView(Context context);

    ListView createPinnedHeaderListView(Context context, AttributeSet attrs);

    ListView createPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle);

    int getPositionAt(int y);

    int getHeaderViewsCount();

    int getTotalTopPinnedHeaderHeight();

    /**
     * Indexes by view index, while the setters below index by list position.
     */
    int getPinnedHeaderHeight(int viewIndex);

    void setFadingHeader(int position, int y, boolean fade);

    /**
     * Position and y are both int, so swapping them compiles without complaint.
     */
    void setHeaderPinnedAtBottom(int position, int y, boolean fromPrevious);

    void setHeaderPinnedAtTop(int position, int y, boolean fromPrevious);

    void setHeaderInvisible(int position, boolean visible);

    ListView getListView();
}
