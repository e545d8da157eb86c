/*
 * Reads the top, bottom, left and right side-region extents from WindowInsets. It also offers a
 * check of whether those insets allow the side region to be read at all.
 */
package com.huawei.meetime.vendor.api.view;

import android.view.WindowInsets;

import com.huawei.meetime.vendor.ApiFactory;

public interface DisplaySideRegionApi {
    static DisplaySideRegionApi create() {
        return ApiFactory.create("Vendor", DisplaySideRegionApi.class);
    }

    int getTop(WindowInsets insets);

    int getBottom(WindowInsets insets);

    int getLeft(WindowInsets insets);

    int getRight(WindowInsets insets);

    boolean canGetDisplaySideRegion(WindowInsets insets);
}
