/*
 * Same facade shape as HwGeocodeSearch, but bound to the IGeocodeSearchWM feature and its
 * HwOnGeocodeSearchWMListener type, with two more entry points: a second listener setter and
 * setPoiType. The constructor fetches the implementation through FeatureUtil.getFeature and
 * initialises it with the Context. Every later call is forwarded only when an implementation was
 * found; otherwise an error is logged and the call does nothing.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.HwOnGeocodeSearchWMListener;
import com.huawei.featurelayer.sharedfeature.map.IGeocodeSearchWM;

public class HwGeocodeSearchWM {
    private static final String TAG = "HwGeocodeSearchWM";
    private IGeocodeSearchWM mGeoSearch = null;
    /**
     * These are public constants only; the flag given to getFromLocationAsyn reaches the
     * implementation as is, so their meaning is decided there.
     */
    public static final int AMAP = 1;
    public static final int GPS = 2;

    public HwGeocodeSearchWM(Context ctx) {
        mGeoSearch = FeatureUtil.getFeature(IGeocodeSearchWM.class);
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
            // The point must be non-null before this runs. A failed lookup, or an implementation
            // that lacks this method, both end in a log line rather than an exception, so the
            // caller gets no signal that the search never started.
            try {
                mGeoSearch.getFromLocationAsyn(point, radius, flag);
            } catch (AbstractMethodError e) {
                HwLog.e(TAG, "error, HwGeocodeSearch getFromLocationAsyn error, catch AbstractMethodError.");
            }

        } else {
            HwLog.e(TAG, "getFromLocationAsyn error, mGeoSearch is null");
        }
    }

    /**
     * Sets a monitor for query results. This monitor listens to the corresponding callback events.
     *
     * @param listener The callback for geocode search results; a null listener is rejected.
     */
    public void setOnGeocodeSearchListener(HwOnGeocodeSearchWMListener listener) {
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

    /**
     * Sets a monitor for query results. This monitor listens to the corresponding callback events.
     *
     * @param listener The callback for geocode search results; a null listener is rejected.
     */
    public void setOnGeocodeSearchListener1(HwOnGeocodeSearchWMListener listener) {
        if (listener == null) {
            HwLog.e(TAG, "setOnGeocodeSearchListener1 error, listener is null");
            return;
        }
        if (null != mGeoSearch) {
            // Unlike setOnGeocodeSearchListener above, this call is guarded against
            // AbstractMethodError. An implementation without setOnGeocodeSearchListener1 therefore
            // leaves the listener unregistered, with only a log entry.
            try {
                mGeoSearch.setOnGeocodeSearchListener1(listener);
            } catch (AbstractMethodError e) {
                HwLog.e(TAG, "error,  HwGeocodeSearch setOnGeocodeSearchListener1 error, catch AbstractMethodError");
            }
        } else {
            HwLog.e(TAG, "setOnGeocodeSearchListener1 error, mGeoSearch is null");
        }
    }

    /**
     * The type string is forwarded without a null check, so whether null is accepted is left to
     * the implementation.
     */
    public void setPoiType(String type) {
        if(null != mGeoSearch) {
            try {
                mGeoSearch.setPoiType(type);
            } catch (AbstractMethodError e) {
                HwLog.e(TAG, "error, HwGeocodeSearch setPoiType error, catch AbstractMethodError.");
            }

        } else {
            HwLog.e(TAG, "setPoiType error, mGeoSearch is null");
        }
    }
}
