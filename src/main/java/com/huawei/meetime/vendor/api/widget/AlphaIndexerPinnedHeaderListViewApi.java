/*
 * Declares a pinned-header list contract with three ListView factory overloads plus queries and
 * setters that position headers by list position and vertical pixel offset. Only the factories
 * take a Context; the remaining methods take plain ints and booleans, so they work on the list the
 * implementation instance holds.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Add for AlphaIndexerPinnedHeaderListView.
 */
public interface AlphaIndexerPinnedHeaderListViewApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static AlphaIndexerPinnedHeaderListViewApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", AlphaIndexerPinnedHeaderListViewApi.class);
    }

    ListView createAlphaIndexerPinnedHeaderListView(Context context);

    ListView createAlphaIndexerPinnedHeaderListView(Context context, AttributeSet attrs);

    ListView createAlphaIndexerPinnedHeaderListView(Context context, AttributeSet attrs, int
            defStyle);

    /**
     * Takes only a y coordinate and returns a list position, so no view needs to be passed.
     */
    int getPositionAt(int y);

    int getHeaderViewsCount();

    int getTotalTopPinnedHeaderHeight();

    int getPinnedHeaderHeight(int viewIndex);

    void setFadingHeader(int position, int y, boolean fade);

    /**
     * Position and y are both int, so swapping them compiles silently; keep the argument order as
     * declared.
     */
    void setHeaderPinnedAtBottom(int position, int y, boolean fromPrevious);

    void setHeaderPinnedAtTop(int position, int y, boolean fromPrevious);

    void setHeaderInvisible(int position, boolean visible);

    ListView getListView();
}
