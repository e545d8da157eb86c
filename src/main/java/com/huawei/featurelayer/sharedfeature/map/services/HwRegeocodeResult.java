/*
 * Read-only wrapper over an IRegeocodeResult reverse-geocoding result, which is either looked up
 * through FeatureUtil.getFeature or supplied by the caller. Each getter forwards to the delegate.
 * When the delegate is null, the getter logs and returns null for strings, 0 for coordinates and
 * an empty list for POI items.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.IRegeocodeResult;

import java.util.ArrayList;
import java.util.List;

public class HwRegeocodeResult {
    private static final String TAG = "HwRegeocodeResult";

    /**
     * Source of every getter's value; null when the lookup fails or the caller passes null.
     */
    private IRegeocodeResult mRegeocodeResult;

    /**
     * The looked-up instance may be null, and the getters handle that without a separate log here.
     */
    public HwRegeocodeResult() {
        mRegeocodeResult = FeatureUtil.getFeature(IRegeocodeResult.class);
    }

    /**
     * The given result is stored as is; a null argument behaves the same as a failed lookup.
     */
    public HwRegeocodeResult(IRegeocodeResult result) {
        mRegeocodeResult = result;
    }

    public String getCity() {
        if (mRegeocodeResult == null) {
            HwLog.e(TAG, "error, getCity mRegeocodeResult is null");
            return null;
        }
        return mRegeocodeResult.getCity();
    }

    public String getCityCode() {
        if (mRegeocodeResult == null) {
            HwLog.e(TAG, "error, getCityCode mRegeocodeResult is null");
            return null;
        }
        return mRegeocodeResult.getCityCode();
    }

    public String getDistrict() {
        if (mRegeocodeResult == null) {
            HwLog.e(TAG, "error, getDistrict mRegeocodeResult is null");
            return null;
        }
        return mRegeocodeResult.getDistrict();
    }

    public String getFormatAddress() {
        if (mRegeocodeResult == null) {
            HwLog.e(TAG, "error, getFormatAddress mRegeocodeResult is null");
            return null;
        }
        return mRegeocodeResult.getFormatAddress();
    }

    /**
     * 0 is the fallback for a missing delegate, which cannot be told apart from a real coordinate
     * of 0.
     */
    public double getLatitude() {
        if (mRegeocodeResult == null) {
            HwLog.e(TAG, "error, getLatitude mRegeocodeResult is null");
            return 0;
        }
        return mRegeocodeResult.getLatitude();
    }

    public double getLongitude() {
        if (mRegeocodeResult == null) {
            HwLog.e(TAG, "error, getLongitude mRegeocodeResult is null");
            return 0;
        }
        return mRegeocodeResult.getLongitude();
    }

    /**
     * Has two fallbacks: an empty list when there is no delegate, and null when the delegate's
     * class lacks an implementation of getPoiItems. The JVM reports that case as an
     * AbstractMethodError at call time, so callers must handle both an empty list and null.
     */
    public List<HwPoiItem> getPoiItems() {
        if (mRegeocodeResult == null) {
            HwLog.e(TAG, "error, getPoiItems mRegeocodeResult is null");
            return new ArrayList<>();
        }
        try {
            return mRegeocodeResult.getPoiItems();
        } catch (AbstractMethodError e) {
            HwLog.e(TAG, "error, HwRegeocodeResult getPoiItems error, catch AbstractMethodError.");
            return null;
        }
    }

    public String getProvince() {
        if (mRegeocodeResult == null) {
            HwLog.e(TAG, "error, getProvince mRegeocodeResult is null");
            return null;
        }
        return mRegeocodeResult.getProvince();
    }
}
