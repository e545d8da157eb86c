package com.huawei.meetime.vendor.emui.widget;

import android.widget.ListView;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.widget.AlphaIndexerListViewStaticApi;

/**
 * Index calls on a given list; a list without an alphabet index is left alone.
 */
@ApiDefine(uri = AlphaIndexerListViewStaticApi.class)
@Singleton
public class AlphaIndexerListViewStaticEmui implements AlphaIndexerListViewStaticApi {
    @Override
    public void populateIndexerArray(Object[] listSearchItems, ListView listView) {
        if (listView instanceof AlphaIndexerPinnedHeaderListView) {
            ((AlphaIndexerPinnedHeaderListView) listView).populateIndexerArray(listSearchItems);
        }
    }
}
