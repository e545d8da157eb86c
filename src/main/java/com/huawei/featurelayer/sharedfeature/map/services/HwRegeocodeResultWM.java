/*
 * Read-only wrapper over an IRegeocodeResultWM reverse-geocoding result that adds AOI and
 * business-area lists to the address fields. The delegate comes from FeatureUtil.getFeature or
 * from the caller. Each getter forwards to the delegate and falls back when it is null: strings
 * give null, coordinates give 0 and lists give an empty list. The three list getters also catch
 * AbstractMethodError and return null in that case.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.IRegeocodeResultWM;

import java.util.ArrayList;
import java.util.List;

public class HwRegeocodeResultWM {
    private static final String TAG = "HwRegeocodeResultWM";

    /**
     * Delegate for every getter; it may be null after a failed lookup or a null constructor
     * argument.
     */
    private IRegeocodeResultWM mRegeocodeResult;

    public HwRegeocodeResultWM() {
        mRegeocodeResult = FeatureUtil.getFeature(IRegeocodeResultWM.class);
    }

    /**
     * Stores the caller's result without checking it; null makes every getter take its fallback
     * path.
     */
    public HwRegeocodeResultWM(IRegeocodeResultWM result) {
        mRegeocodeResult = result;
    }

    /**
     * An empty list means no delegate, while null means the delegate's class has no implementation
     * of getAoiItems, which the JVM raises as AbstractMethodError.
     */
    public List<HwAoiItem> getAoiItems() {
        if (mRegeocodeResult == null) {
            HwLog.e(TAG, "error, getAoiItems mRegeocodeResult is null");
            return new ArrayList<>();
        }
        try {
            return mRegeocodeResult.getAoiItems();
        } catch (AbstractMethodError e) {
            HwLog.e(TAG, "error, HwRegeocodeResult getAoiItems error, catch AbstractMethodError.");
            return null;
        }
    }

    /**
     * Same two fallbacks as getAoiItems: an empty list without a delegate, and null when the
     * method is not implemented.
     */
    public List<HwBusinessAreaItem> getBusinessAreaItems() {
        if (mRegeocodeResult == null) {
            HwLog.e(TAG, "error, getBusinessAreaItems mRegeocodeResult is null");
            return new ArrayList<>();
        }
        try {
            return mRegeocodeResult.getBusinessAreaItems();
        } catch (AbstractMethodError e) {
            HwLog.e(TAG, "error, HwRegeocodeResult getBusinessAreaItems error, catch AbstractMethodError.");
            return null;
        }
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
     * A missing delegate yields 0, which cannot be told apart from a real coordinate of 0.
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
     * Returns HwPoiItemWM items, with the same empty-list and null fallbacks as the other list
     * getters.
     */
    public List<HwPoiItemWM> getPoiItems() {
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
