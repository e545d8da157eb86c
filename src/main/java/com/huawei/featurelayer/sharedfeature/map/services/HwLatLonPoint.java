/*
 * Latitude/longitude point whose values live in an implementation obtained through
 * FeatureUtil.getFeature rather than in fields of its own; the constructor passes the coordinates
 * to it through init. The getters and setters forward to that object, and getLatLngPoint returns
 * the underlying point as a plain Object for code that knows its concrete type. If the lookup
 * failed, the constructor's coordinates are dropped, the getters return 0 or null, and the setters
 * only log.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;
import com.huawei.featurelayer.sharedfeature.map.ILatLngPoint;

public class HwLatLonPoint {
    private static final String TAG = "HwLatLonPoint";
    private ILatLngPoint mLatLngPoint = null;

    public HwLatLonPoint(double lat, double lon) {
        mLatLngPoint = FeatureUtil.getFeature(ILatLngPoint.class);
        if (mLatLngPoint == null) {
            HwLog.e(TAG, "error, mLatLngPoint is null!");
            return;
        }
        mLatLngPoint.init(lat, lon);
    }

    public Object getLatLngPoint() {
        if (mLatLngPoint == null) {
            HwLog.e(TAG, "getLatLngPoint error, mLatLngPoint is null!");
            return null;
        }
        return mLatLngPoint.getLatLngPoint();
    }

    public double getLatitude() {
        if (mLatLngPoint == null) {
            HwLog.e(TAG, "getLatitude error, mLatLngPoint is null!");
            return 0;
        }
        return mLatLngPoint.getLatitude();
    }

    public double getLongitude() {
        if (mLatLngPoint == null) {
            HwLog.e(TAG, "getLongitude error, mLatLngPoint is null!");
            return 0;
        }
        return mLatLngPoint.getLongitude();
    }

    public void setLatitude(double lat) {
        if (mLatLngPoint != null) {
            mLatLngPoint.setLatitude(lat);
        } else {
            HwLog.e(TAG, "setLatitude error, mLatLngPoint is null!");
        }
    }

    public void setLongitude(double lon) {
        if (mLatLngPoint != null) {
            mLatLngPoint.setLongitude(lon);
        } else {
            HwLog.e(TAG, "setLongitude error, mLatLngPoint is null!");
        }
    }

}
