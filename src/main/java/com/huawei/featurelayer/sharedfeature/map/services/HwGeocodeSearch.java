/*
 * Reverse-geocoding front end. The constructor looks up a search implementation through
 * FeatureUtil.getFeature and initialises it with the Context, setOnGeocodeSearchListener registers
 * the callback, and getFromLocationAsyn starts a lookup around a point with a radius and a flag. A
 * null point, a null listener or a missing implementation ends in a log entry instead of a
 * forwarded call.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.HwOnGeocodeSearchListener;
import com.huawei.featurelayer.sharedfeature.map.IGeocodeSearch;

public class HwGeocodeSearch {
    private static final String TAG = "HwGeocodeSearch";
    private IGeocodeSearch mGeoSearch = null;
    /**
     * These are public constants only; getFromLocationAsyn passes its flag through unchanged, so
     * what each value means is decided by the implementation.
     */
    public static final int AMAP = 1;
    public static final int GPS = 2;

    public HwGeocodeSearch(Context ctx) {
        mGeoSearch = FeatureUtil.getFeature(IGeocodeSearch.class);
        if (null != mGeoSearch) {
            mGeoSearch.init(ctx);
        } else {
            HwLog.e(TAG, "construction error, mGeoSearch is null");
        }
    }

    public void getFromLocationAsyn(HwLatLonPoint point, float radius, int flag) {
        if (point == null) {
            HwLog.e(TAG, "getFromLocationAsyn error, point is null");
            return;
        }
        if (null != mGeoSearch) {
            // AbstractMethodError is caught because the implementation found at run time may not
            // provide this method; the search then does not start, and the caller gets only a log
            // line.
            try {
                mGeoSearch.getFromLocationAsyn(point, radius, flag);
            } catch (AbstractMethodError e) {
                HwLog.e(TAG, "error, HwGeocodeSearch getFromLocationAsyn error, catch AbstractMethodError.");
            }

        } else {
            HwLog.e(TAG, "getFromLocationAsyn error, mGeoSearch is null");
        }
    }

    public void setOnGeocodeSearchListener(HwOnGeocodeSearchListener listener) {
        if (listener == null) {
            HwLog.e(TAG, "setOnGeocodeSearchListener error, listener is null");
            return;
        }
        if (null != mGeoSearch) {
            mGeoSearch.setOnGeocodeSearchListener(listener);
        } else {
            HwLog.e(TAG, "setOnGeocodeSearchListener error, mGeoSearch is null");
        }
    }
}
