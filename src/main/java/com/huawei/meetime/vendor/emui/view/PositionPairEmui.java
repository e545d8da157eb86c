/*
 * Holds one HwPositionPair built by getPositionPair and exposes its two ends through first and
 * second. getPositionPair must run before either getter, since they read the field it sets, and
 * each call replaces the stored pair.
 */
package com.huawei.meetime.vendor.emui.view;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.view.PositionPairApi;

import huawei.android.view.HwPositionPair;

@ApiDefine(uri = PositionPairApi.class)
public class PositionPairEmui implements PositionPairApi {
    private static final String TAG = "PositionPair";
    HwPositionPair positionPair;

    @Override
    public int first() {
        return positionPair.first;
    }

    @Override
    public void getPositionPair(Integer firstRemovedItem, Integer lastRemovedItem) {
        positionPair = new HwPositionPair(firstRemovedItem, lastRemovedItem);
    }

    @Override
    public int second() {
        return positionPair.second;
    }
}
