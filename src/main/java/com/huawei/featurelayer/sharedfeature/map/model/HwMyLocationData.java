package com.huawei.featurelayer.sharedfeature.map.model;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;

/**
 * The constructor checks the feature for null; a missing IMyLocationData leaves the delegate null,
 * and getMyLocationData then logs an error and returns null.
 */
public class HwMyLocationData {
    private static final String TAG = "HwMyLocationData";
    private IMyLocationData mMyLocationData;
    public HwMyLocationData(float accuracy, float direction, HwLatLng point){
        mMyLocationData = FeatureUtil.getFeature(IMyLocationData.class);
        if (mMyLocationData != null) {
            mMyLocationData.setMyLocationData(accuracy, direction, point);
        }
    }

    public Object getMyLocationData(){
        if (mMyLocationData == null) {
            HwLog.e(TAG, "error, getMyLocationData mMyLocationData is null");
            return null;
        }
        return mMyLocationData.getMyLocationData();
    }
}
