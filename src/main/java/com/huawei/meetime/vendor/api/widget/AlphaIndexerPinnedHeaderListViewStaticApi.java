/*
 * Declares indexer operations that each take the target ListView as an explicit argument instead
 * of relying on a held instance. Because every list-specific method carries the list, one
 * implementation object from create() can serve several lists.
 */
package com.huawei.meetime.vendor.api.widget;

import android.widget.ListView;

import com.huawei.meetime.platformapi.contact.alphaindexerlistview.ContactEntryListFragmentApi;
import com.huawei.meetime.vendor.ApiFactory;

/**
 * Add for AlphaIndexerPinnedHeaderListView.
 */
public interface AlphaIndexerPinnedHeaderListViewStaticApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static AlphaIndexerPinnedHeaderListViewStaticApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", AlphaIndexerPinnedHeaderListViewStaticApi.class);
    }

    void populateIndexerArray(Object[] listSearchItems, ListView listView);

    /**
     * Three booleans sit in a row here, so the compiler cannot catch a swapped drawAlphaIndexer,
     * drawGap or drawIndexer argument.
     */
    void setDrawAlphaIndexer(boolean drawAlphaIndexer, ListView listView, boolean drawGap, boolean drawIndexer);

    void setIncludeStar(boolean includeStar, ListView listView);

    void setOverLayIndexer(int position, ListView listView);

    void setOverLayIndexerListener(ContactEntryListFragmentApi.OnOverLayActionListener listener, ListView listView);

    /**
     * Takes one boolean less than setDrawAlphaIndexer and puts the ListView first, so the two
     * calls are not interchangeable by position.
     */
    void setDrawAlphaIndexerWithoutMark(ListView listView, boolean drawIndexer);
}
