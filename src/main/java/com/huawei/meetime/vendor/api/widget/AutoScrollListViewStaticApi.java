/*
 * Declares list operations that each receive the target ListView explicitly, so one instance from
 * create() can act on any list.
 */
package com.huawei.meetime.vendor.api.widget;

import android.widget.ListView;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * For AutoScrollListView.
 */
public interface AutoScrollListViewStaticApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static AutoScrollListViewStaticApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", AutoScrollListViewStaticApi.class);
    }

    void requestSelectionToScreen(int count, boolean stackFromBottom, boolean doubleReload, ListView listView);

    boolean isHwListViewOrExpandable(ListView listView);

    /**
     * Returns a boolean, unlike the void setScrollTopEnable in ListViewApi, so callers can read
     * back an outcome.
     */
    boolean setScrollTopEnable(boolean isScrollTopEnable, ListView listView);

}
