/*
 * Declares an auto-scrolling list contract: three factory overloads build a ListView from a
 * Context, optional attributes and a default style, and getListView returns the list the
 * implementation holds.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * For AutoScrollListView.
 */
public interface AutoScrollListViewApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static AutoScrollListViewApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", AutoScrollListViewApi.class);
    }

    ListView createAutoScrollListView(Context context);

    ListView createAutoScrollListView(Context context, AttributeSet attrs);

    ListView createAutoScrollListView(Context context, AttributeSet attrs, int defStyle);

    ListView getListView();

}
