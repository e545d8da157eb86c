/*
 * Read-only view over a geocode result implementation, which the no-argument constructor looks up
 * through FeatureUtil.getFeature and the other constructor takes directly. Each getter forwards to
 * that object. When it is null, the getter logs an error and returns null for the strings or 0 for
 * the coordinates, so a caller cannot tell a missing result from a real 0.0 latitude or longitude.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;

public class HwGeocodeResult {
    private static final String TAG = "HwRegeocodeResult";

    private IGeocodeResult mGeocodeResult = null;

    public HwGeocodeResult() {
        mGeocodeResult = FeatureUtil.getFeature(IGeocodeResult.class);
    }

    /**
     * The argument is stored without a null check; a null here sends every getter to its fallback
     * value.
     */
    public HwGeocodeResult(IGeocodeResult geocodeResult) {
        mGeocodeResult = geocodeResult;
    }

    public String getCity() {
        if (null != mGeocodeResult) {
            return mGeocodeResult.getCity();
        } else {
            HwLog.e(TAG, "getCity error, mGeocodeResult is null");
            return null;
        }
    }

    public String getFormatAddress() {
        if (null != mGeocodeResult) {
            return mGeocodeResult.getFormatAddress();
        } else {
            HwLog.e(TAG, "getFormatAddress error, mGeocodeResult is null");
            return null;
        }
    }

    public double getLatitude() {
        if (null != mGeocodeResult) {
            return mGeocodeResult.getLatitude();
        } else {
            HwLog.e(TAG, "getLatitude error, mGeocodeResult is null");
            return 0;
        }
    }

    public double getLongitude() {
        if (null != mGeocodeResult) {
            return mGeocodeResult.getLongitude();
        } else {
            HwLog.e(TAG, "getLongitude error, mGeocodeResult is null");
            return 0;
        }
    }

}
