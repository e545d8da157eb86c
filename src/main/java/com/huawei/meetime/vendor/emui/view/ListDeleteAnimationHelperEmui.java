/*
 * Wraps HwListDeleteAnimationHelper to track removed list items and remap item counts and
 * positions during a delete animation. getListDeleteAnimationHelper creates the helper and must
 * run before any other method that uses it, since they all call through the field it sets. Removed
 * ranges are stored as adapter positions, and clearRemovedItemsRecord empties that record.
 */
package com.huawei.meetime.vendor.emui.view;

import androidx.annotation.NonNull;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.view.ListDeleteAnimationHelperApi;
import com.huawei.meetime.vendor.widget.MeeTimeListView;

import huawei.android.view.HwListDeleteAnimationHelper;
import huawei.android.view.HwPositionPair;

/**
 * ListDeleteAnimationHelperEmui
 *
 */
@ApiDefine(uri = ListDeleteAnimationHelperApi.class)
public class ListDeleteAnimationHelperEmui implements ListDeleteAnimationHelperApi {
    private static final String TAG = "ListDeleteAnimationHelper";
    private HwListDeleteAnimationHelper mHwListDeleteAnimationHelper;
    private static final int INVALID_SELECTED_POSITION = -1;

    @Override
    public void clearRemovedItemsRecord() {
        mHwListDeleteAnimationHelper.clearRemovedItemsRecord();
    }

    @Override
    public int directionToAdapter() {
        // Returns 1, while directionToList returns 0; updateItemPosition passes whatever direction
        // it receives to the helper unchanged.
        return 1;
    }

    @Override
    public int directionToList() {
        return 0;
    }

    @Override
    public void getListDeleteAnimationHelper() {
        mHwListDeleteAnimationHelper = new HwListDeleteAnimationHelper();
    }

    @Override
    public void recordRemovedItemRange(int firstRemovedItem, int lastRemovedItem, @NonNull MeeTimeListView meeTimeListView) {
        // Header rows are subtracted so the pair holds adapter positions: with 2 headers, removed
        // rows 5 to 7 are recorded as 3 to 5.
        HwPositionPair positionPair =
                new HwPositionPair(firstRemovedItem - meeTimeListView.getDelegateListView().getHeaderViewsCount(),
                        lastRemovedItem - meeTimeListView.getDelegateListView().getHeaderViewsCount());

        mHwListDeleteAnimationHelper.recordRemovedItemRange(positionPair);
    }

    @Override
    public int updateItemCount(int delta) {
        return mHwListDeleteAnimationHelper.updateItemCount(delta);
    }

    @Override
    public int updateItemPosition(int position, int direction) {
        return mHwListDeleteAnimationHelper.updateItemPosition(position, direction);
    }
}
