/*
 * Factory that builds an AutoScrollListView through one of three constructors, gives it a freshly
 * generated view id and keeps a reference to it for getListView.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.AutoScrollListViewApi;

@ApiDefine(uri = AutoScrollListViewApi.class)
public class AutoScrollListViewEmui implements AutoScrollListViewApi {
    private static final String TAG = "AlphaIndexerListView";

    private static final int DEFAULT_VALUE = -1;

    /**
     * Holds only the most recently created view; each create call replaces it.
     */
    AutoScrollListView autoScrollListView;
    @Override
    public ListView createAutoScrollListView(Context context) {
        autoScrollListView = new AutoScrollListView(context);
        // A generated id lets several such lists sit in one view hierarchy without id clashes.
        autoScrollListView.setId(View.generateViewId());
        return autoScrollListView;
    }

    @Override
    public ListView createAutoScrollListView(Context context, AttributeSet attrs) {
        autoScrollListView = new AutoScrollListView(context, attrs);
        autoScrollListView.setId(View.generateViewId());
        return autoScrollListView;
    }

    @Override
    public ListView createAutoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        autoScrollListView = new AutoScrollListView(context, attrs, defStyleAttr);
        autoScrollListView.setId(View.generateViewId());
        return autoScrollListView;
    }

    @Override
    public ListView getListView() {
        // Before any create call, this logs an error and still returns null.
        if (autoScrollListView == null) {
            Log.e(TAG, "need to create autoScrollListView");
        }
        return autoScrollListView;
    }
}
