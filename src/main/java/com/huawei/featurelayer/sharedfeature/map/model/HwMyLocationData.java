package com.huawei.featurelayer.sharedfeature.map.model;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;

/**
 * The constructor does not check the feature for null; a missing IMyLocationData throws
 * NullPointerException on the next line, so getMyLocationData's null check can never be reached
 * with a null delegate.
 */
public class HwMyLocationData {
    private static final String TAG = "HwMyLocationData";
    private IMyLocationData mMyLocationData;
    public HwMyLocationData(float accuracy, float direction, HwLatLng point){
        mMyLocationData = FeatureUtil.getFeature(IMyLocationData.class);
        mMyLocationData.setMyLocationData(accuracy, direction, point);
    }

    public Object getMyLocationData(){
        if (mMyLocationData == null) {
            HwLog.e(TAG, "error, getMyLocationData mMyLocationData is null");
            return null;
        }
        return mMyLocationData.getMyLocationData();
    }
}
