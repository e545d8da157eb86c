/*
 * Factory for the auto-scroll list API that builds plain platform ListView instances and remembers
 * the last one built. Each create overload replaces listView with the new list, so getListView
 * returns the most recent list, or null before any create call.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.AutoScrollListViewApi;

@ApiDefine(uri = AutoScrollListViewApi.class)
public class AutoScrollListViewHonor implements AutoScrollListViewApi {
    private static final String TAG = "AutoScrollListViewHonor";
    ListView listView;

    @Override
    public ListView createAutoScrollListView(Context context) {
        listView = new ListView(context);
        return listView;
    }

    @Override
    public ListView createAutoScrollListView(Context context, AttributeSet attrs) {
        listView = new ListView(context, attrs);
        return listView;
    }

    @Override
    public ListView createAutoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        listView = new ListView(context, attrs, defStyle);
        return listView;
    }

    @Override
    public ListView getListView() {
        return listView;
    }
}
