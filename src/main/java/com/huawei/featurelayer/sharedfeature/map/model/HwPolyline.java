/*
 * Wraps a polyline implementation looked up once at construction and forwards removal and base-map
 * polyline binding to it; when no implementation was found, each call only logs an error and
 * returns.
 */
package com.huawei.featurelayer.sharedfeature.map.model;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwLog;

/**
 * Polyline Overlay.
 */
public class HwPolyline {
    private static final String TAG = "HwPolyline";
    private IPolyline mPolyline;

    public HwPolyline() {
        // May stay null; every method checks it before delegating.
        mPolyline = FeatureUtil.getFeature(IPolyline.class);
    }

    /**
     * Delete the current object.
     *
     */
    public void remove() {
        if (mPolyline == null) {
            HwLog.e(TAG, "remove error, mPolyline is null!");
            return;
        }
        mPolyline.remove();
    }

    /**
     * Set the polyline object.
     *
     * @param polyline Polyline object after setting
     *
     * @hide
     */
    public void setPolyline(Object polyline) {
        // Without an implementation the base-map object is dropped, so a later remove() also does
        // nothing.
        if (mPolyline == null) {
            HwLog.e(TAG, "setPolyline error, mPolyline is null!");
            return;
        }
        mPolyline.setPolyline(polyline);
    }
}
