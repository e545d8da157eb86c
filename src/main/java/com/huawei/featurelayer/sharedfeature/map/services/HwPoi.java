/*
 * Point of interest built from an id, a position and a name, which the constructor hands to an
 * implementation fetched through FeatureUtil.getFeature.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;

public class HwPoi {
    private static String TAG = "HwPoi";
    private IPoi mPoi = null;

    public HwPoi(String id, HwLatLng point, String name) {
        mPoi = FeatureUtil.getFeature(IPoi.class);
        if (mPoi == null) {
            HwLog.e(TAG, "error, mPoi is null!");
            return;
        }
        mPoi.init(id, point, name);
    }

    /**
     * The getters do not check for a failed lookup the way the constructor does, so they throw
     * NullPointerException when no implementation was found.
     */
    public String getName() {
        return mPoi.getName();
    }

    public String getPoiId() {
        return mPoi.getPoiId();
    }

    public HwLatLng getPosition() {
        return mPoi.getPosition();
    }

}
