package com.huawei.meetime.vendor.api.widget;

import android.widget.ListView;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Add for AlphaIndexerListView.
 */
public interface AlphaIndexerListViewStaticApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static AlphaIndexerListViewStaticApi create() {
        return ApiFactory.create("Vendor", AlphaIndexerListViewStaticApi.class);
    }

    /**
     * Items are typed Object[], so the compiler does not check what each element holds.
     */
    void populateIndexerArray(Object[] listSearchItems, ListView listView);
}
