/*
 * Declares hooks for a list delete animation. They record and clear removed item ranges for a list
 * view, remap item positions and counts, and report two direction codes.
 */
package com.huawei.meetime.vendor.api.view;

import com.huawei.meetime.vendor.ApiFactory;
import com.huawei.meetime.vendor.widget.MeeTimeListView;

import org.jetbrains.annotations.NotNull;

public interface ListDeleteAnimationHelperApi {
    static ListDeleteAnimationHelperApi create() {
        return ApiFactory.create("Vendor", ListDeleteAnimationHelperApi.class);
    }

    int updateItemPosition(int pair, int position);

    int updateItemCount(int heightRatio);

    void recordRemovedItemRange(int positionStart, int itemCount, @NotNull MeeTimeListView listView);

    void clearRemovedItemsRecord();

    void getListDeleteAnimationHelper();
    
    int directionToAdapter();

    int directionToList();
}
