/*
 * Holds a coordinate pair twice: in the public fields, and in an ILatLng feature delegate that
 * builds the platform's own lat/lng object, which getLatLng returns.
 */
package com.huawei.featurelayer.sharedfeature.map.model;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.ILatLng;

public class HwLatLng {
    private static final String TAG = "HwLatLng";
    private ILatLng mLatLng;
    /**
     * latitude
     */
    public double latitude;

    /**
     * Longitude
     */
    public double longitude;

    public HwLatLng(double latitude, double longitude) {
        mLatLng = FeatureUtil.getFeature(ILatLng.class);
        // On a missing feature the constructor returns before the fields are assigned, so new
        // HwLatLng(30.5, 114.3) reads back 0.0, 0.0.
        if (mLatLng == null) {
            HwLog.e(TAG, "error, mLatLng is null!");
            return;
        }
        // Later writes to these public fields are not passed on to mLatLng, which keeps the values
        // given to init.
        this.latitude = latitude;
        this.longitude = longitude;
        mLatLng.init(latitude, longitude);
    }

    public Object getLatLng() {
        if (mLatLng == null) {
            HwLog.e(TAG, "error, getLatLng is null!");
            return null;
        }
        return mLatLng.getLatLng();
    }

}
