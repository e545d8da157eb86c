/*
 * Sets whether a Window's action bar is always split, with a boolean that allows the split in
 * landscape.
 */
package com.huawei.meetime.vendor.api.view;

import android.view.Window;

import com.huawei.meetime.vendor.ApiFactory;

public interface WindowApi {
    static WindowApi create() {
        return ApiFactory.create("Vendor", WindowApi.class);
    }

    void setSplitActionBarAlways(Window window, boolean allowSplitWhenLandscape);
}
