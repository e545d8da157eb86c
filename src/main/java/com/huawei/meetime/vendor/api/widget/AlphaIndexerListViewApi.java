/*
 * Declares an indexed list-view contract obtained through create(), with three overloads that
 * build a ListView from a Context, optional attributes and a default style. The setters and
 * getListView take no view argument, so they act on whatever list the implementation instance
 * holds rather than one passed in by the caller.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.huawei.meetime.platformapi.contact.alphaindexerlistview.ContactEntryListFragmentApi;
import com.huawei.meetime.platformapi.contact.alphaindexerlistview.InterceptKeyEventListenerApi;
import com.huawei.meetime.vendor.ApiFactory;

/**
 * Add for AlphaIndexerListView.
 */
public interface AlphaIndexerListViewApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static AlphaIndexerListViewApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class; the returned
        // object is whatever that factory supplies.
        return ApiFactory.create("Vendor", AlphaIndexerListViewApi.class);
    }

    ListView createAlphaIndexerListView(Context context);

    ListView createAlphaIndexerListView(Context context, AttributeSet attrs);

    ListView createAlphaIndexerListView(Context context, AttributeSet attrs, int defStyle);

    void setDrawAlphaIndexer(boolean drawAlphaIndexer);

    void setIncludeStar(boolean includeStar);

    void setFastScrollEnabled(boolean isEnable);

    void setAlphaGapMark(boolean mark);

    void setOverLayIndexer(int position);

    void setOverLayIndexerListener(ContactEntryListFragmentApi.OnOverLayActionListener listener);

    void setInterceptKeyEventListener(InterceptKeyEventListenerApi listener);

    /**
     * Unlike the other members, this takes a ListView, so it can test a list other than the one
     * the instance holds.
     */
    boolean isBindAlphaView(ListView listView);

    void setListViewUnderSearchLayoutMark(boolean mark);

    ListView getListView();
}
