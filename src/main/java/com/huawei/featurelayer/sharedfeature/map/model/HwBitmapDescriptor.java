/*
 * Wraps a bitmap descriptor, either looked up through FeatureUtil or passed in by the caller, and
 * exposes the underlying platform object.
 */
package com.huawei.featurelayer.sharedfeature.map.model;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.IBitmapDescriptor;

public class HwBitmapDescriptor {
    private static final String TAG = "HwBitmapDescriptor";
    private IBitmapDescriptor mBitmapDescriptor;
    public HwBitmapDescriptor(){
        mBitmapDescriptor = FeatureUtil.getFeature(IBitmapDescriptor.class);
    }

    /**
     * A null argument is accepted without a check, so the failure only shows when
     * getBitmapDescriptor logs and returns null.
     */
    public HwBitmapDescriptor(IBitmapDescriptor bitmapDescriptor){
        mBitmapDescriptor = bitmapDescriptor;
    }

    public Object getBitmapDescriptor() {
        if (mBitmapDescriptor == null) {
            HwLog.e(TAG, "error, getBitmapDescriptor bitmapDescriptor is null");
            return null;
        }
        return mBitmapDescriptor.getBitmapDescriptor();
    }
}
