/*
 * Static helpers for the auto-scroll list API. They forward scroll-to-top toggles and position
 * requests to AutoScrollListView, and report whether a list belongs to the vendor widget library.
 * A list of any other type is ignored, or reported through a false return.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.widget.ListView;

import com.hihonor.android.widget.ExpandableListView;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.widget.AutoScrollListViewStaticApi;

/**
 * Auto ScrollListView Honor Implementation
 */
@ApiDefine(uri = AutoScrollListViewStaticApi.class)
@Singleton
public class AutoScrollListViewStaticHonor implements AutoScrollListViewStaticApi {

    private static final String TAG = "AutoScrollListViewStaticHonor";
    private static final int DEFAULT_VALUE = -1;

    @Override
    public boolean setScrollTopEnable(boolean enable, ListView listView) {
        if (listView instanceof AutoScrollListView) {
            ((AutoScrollListView) listView).setScrollTopEnable(enable);
            // True means the request was handled; false means the list is not an
            // AutoScrollListView and nothing changed.
            return true;
        }
        return false;
    }

    @Override
    public void requestSelectionToScreen(int position, boolean smoothScroll, boolean changeStringMode,
            ListView listView) {
        // -1 means there is no selection to show, so nothing is requested.
        if (position == DEFAULT_VALUE) {
            return;
        }

        if (listView instanceof AutoScrollListView) {
            AutoScrollListView autoScrollListView = (AutoScrollListView) listView;
            // Adding the header count turns a data position into a list position; for example,
            // data position 3 with 2 headers gives list position 5.
            autoScrollListView.requestPositionToScreen(
                    position + autoScrollListView.getHeaderViewsCount(),
                    smoothScroll);
        }
    }

    @Override
    public boolean isHwListViewOrExpandable(ListView listView) {
        boolean isHwListView = listView instanceof com.hihonor.android.widget.ListView;
        boolean isHwExpandable = listView instanceof ExpandableListView;
        // True for either vendor list type; a plain platform ListView or null gives false.
        return isHwListView || isHwExpandable;
    }
}
