/*
 * Wraps a coordinate converter looked up through FeatureUtil.getFeature and initialised with the
 * Context in the constructor. hwCoord and hwFrom pass on a source point and a source coordinate
 * type and return this so they can be chained, and hwConvert then asks for the converted HwLatLng.
 * When no converter was found, each method only logs an error; the chained methods still return
 * this and hwConvert returns null.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwCoordType;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.ICoordinateConverter;
import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;

public class HwCoordinateConverter {
    private static final String TAG = "HwCoordinateConverter";

    /**
     * Stays null for the object's whole life if the lookup in the constructor fails, because
     * nothing assigns it afterwards.
     */
    private ICoordinateConverter mConverter = null;

    public HwCoordinateConverter(Context context) {
        mConverter = FeatureUtil.getFeature(ICoordinateConverter.class);
        if (null != mConverter) {
            mConverter.init(context);
        } else {
            HwLog.e(TAG, "construction error, mConverter is null");
        }
    }

    public HwLatLng hwConvert() {
        if (null != mConverter) {
            return mConverter.convert();
        } else {
            HwLog.e(TAG, "hwConvert error, mConverter is null");
            return null;
        }
    }

    public HwCoordinateConverter hwCoord(HwLatLng sourceLatLng) {
        if (null != mConverter) {
            mConverter.coord(sourceLatLng);
        } else {
            HwLog.e(TAG, "hwCoord error, mConverter is null");
        }
        return this;
    }

    public HwCoordinateConverter hwFrom(HwCoordType hwCoordType) {
        if (null != mConverter) {
            mConverter.from(hwCoordType);
        } else {
            HwLog.e(TAG, "hwFrom error, mConverter is null");
        }
        return this;
    }

}
