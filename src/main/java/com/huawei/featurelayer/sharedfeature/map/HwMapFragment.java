/*
 * Holds an IMapFragment obtained from FeatureUtil.getFeature and hands out its HwMap and its
 * platform Fragment, returning null from both when the feature could not be obtained.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.app.Fragment;

public class HwMapFragment {
    private static final String TAG = "HwMapFragment";
    private IMapFragment mMapFragment;

    public HwMapFragment() {
        // Fetched once per instance; a null result is not retried, so this object stays without a
        // feature.
        mMapFragment = FeatureUtil.getFeature(IMapFragment.class);
    }

    /**
     * 获取Map对象。
     *
     * @return 一个可以操作的HwMap对象，地图特性不可用时为null。
     */
    public HwMap getMap() {
        if (mMapFragment == null) {
            HwLog.e(TAG, "error, getMap mMap is null");
            return null;
        }
        return  mMapFragment.getMap();
    }
    /**
     * @return 返回地图fragment实例
     */
    public Fragment getMapFragment() {
        if (mMapFragment == null) {
            HwLog.e(TAG, "error, getMapFragment mMap is null");
            return null;
        }
        return  mMapFragment.getMapFragment();
    }
}
