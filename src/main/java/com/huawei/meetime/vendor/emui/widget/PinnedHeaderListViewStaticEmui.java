package com.huawei.meetime.vendor.emui.widget;

import android.widget.ListView;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.widget.PinnedHeaderListViewStaticApi;

/**
 * Layout calls on a given pinned-header list.
 */
@ApiDefine(uri = PinnedHeaderListViewStaticApi.class)
@Singleton
public class PinnedHeaderListViewStaticEmui implements PinnedHeaderListViewStaticApi {
    /**
     * Gives the family list room below its last row: the extra height becomes bottom padding
     * that the rows scroll through.
     */
    @Override
    public void handleFamilyListView(ListView listView, int moreHeight) {
        if (listView == null || moreHeight < 0) {
            return;
        }
        listView.setClipToPadding(false);
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(),
            moreHeight);
    }
}
