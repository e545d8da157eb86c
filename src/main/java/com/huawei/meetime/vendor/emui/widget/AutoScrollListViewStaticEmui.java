/*
 * Stateless helpers that let platform code check a list's type and drive AutoScrollListView
 * features through a plain ListView reference. Each helper does nothing when the view is of
 * another type.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.widget.ListView;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.widget.AutoScrollListViewStaticApi;

import huawei.android.widget.ExpandableListView;

/**
 * 自动置顶滚动屏幕 listview
 */
@ApiDefine(uri = AutoScrollListViewStaticApi.class)
@Singleton
public class AutoScrollListViewStaticEmui implements AutoScrollListViewStaticApi {
    private static final String TAG = "AutoScrollListViewStatic";
    private static final int DEFAULT_VALUE = -1;

    @Override
    public boolean isHwListViewOrExpandable(ListView listView) {
        // AutoScrollListView extends the Huawei ListView, so it also passes this check.
        if ((listView instanceof huawei.android.widget.ListView || listView instanceof
         ExpandableListView)) {
            return true;
        }
        return false;
    }

    @Override
    public void requestSelectionToScreen(int position, boolean smooth, boolean timeAnim,
        ListView listView) {
        // A position of -1 means no selection and is ignored.
        if (position != DEFAULT_VALUE
                && listView instanceof AutoScrollListView) {
            AutoScrollListView autoView = (AutoScrollListView) listView;
            // Adapter positions include header rows, so the data position is shifted: position 3
            // with 2 headers becomes 5.
            autoView.requestPositionToScreen(position + autoView.getHeaderViewsCount(), smooth);
        }
    }



    @Override
    public boolean setScrollTopEnable(boolean valueIn, ListView listViewIn) {
        // The return value tells callers whether the call reached an AutoScrollListView, so they
        // can see when the setting had no effect.
        if (listViewIn instanceof AutoScrollListView) {
            ((AutoScrollListView) listViewIn).setScrollTopEnable(valueIn);

            return true;
        }
        return false;
    }
}
