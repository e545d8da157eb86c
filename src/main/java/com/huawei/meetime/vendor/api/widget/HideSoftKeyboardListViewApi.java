/*
 * Declares a list contract whose three factory overloads build a ListView from a Context, optional
 * attributes and a default style, with getListView returning the list the implementation holds.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * For HideSoftKeyboardListView.
 */
public interface HideSoftKeyboardListViewApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static HideSoftKeyboardListViewApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", HideSoftKeyboardListViewApi.class);
    }

    ListView createHideSoftKeyboardListView(Context context);

    ListView createHideSoftKeyboardListView(Context context, AttributeSet attrs);

    ListView createHideSoftKeyboardListView(Context context, AttributeSet attrs, int defStyle);

    ListView getListView();
}
