package com.huawei.meetime.vendor.api.widget;

import android.widget.ListView;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Add for PinnedHeaderListView.
 */
public interface PinnedHeaderListViewStaticApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static PinnedHeaderListViewStaticApi create() {
        return ApiFactory.create("Vendor", PinnedHeaderListViewStaticApi.class);
    }

    /**
     * The ListView comes first here. The other static APIs in this package take it last.
     */
    void handleFamilyListView(ListView listView, int moreHeight);
}
