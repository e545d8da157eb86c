package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.HideSoftKeyboardListViewApi;
import com.huawei.caasservice.widget.HideSoftKeyboardListView;

/**
 * Registered as the implementation of HideSoftKeyboardListViewApi; each create call replaces the
 * view held here, so getListView returns the most recently created one.
 */
@ApiDefine(uri = HideSoftKeyboardListViewApi.class)
public class HideSoftKeyboardListViewEmui implements HideSoftKeyboardListViewApi {

    private static final String TAG = "HideSoftKeyboardListViewEmui";

    HideSoftKeyboardListView hideSoftKeyboardListView;

    @Override
    public ListView createHideSoftKeyboardListView(Context context) {
        // Each factory call discards any earlier view reference held by this object.
        hideSoftKeyboardListView = new HideSoftKeyboardListView(context);
        // A generated id lets the view save and restore its state when several are added to one
        // hierarchy.
        hideSoftKeyboardListView.setId(View.generateViewId());
        return hideSoftKeyboardListView;
    }

    @Override
    public ListView createHideSoftKeyboardListView(Context context, AttributeSet attrs) {
        hideSoftKeyboardListView = new HideSoftKeyboardListView(context, attrs);
        hideSoftKeyboardListView.setId(View.generateViewId());
        return hideSoftKeyboardListView;
    }

    @Override
    public ListView createHideSoftKeyboardListView(Context context, AttributeSet attrs, int defStyleAttr) {
        hideSoftKeyboardListView = new HideSoftKeyboardListView(context, attrs, defStyleAttr);
        hideSoftKeyboardListView.setId(View.generateViewId());
        return hideSoftKeyboardListView;
    }

    @Override
    public ListView getListView() {
        // Before any create call this only logs and still returns null, so callers must check the
        // result.
        if (hideSoftKeyboardListView == null) {
            Log.e(TAG, "need to create hideSoftKeyboardListView");
        }
        return hideSoftKeyboardListView;
    }
}
