/*
 * Pair of corner points, north-east and south-west, set once in the constructor and only read
 * afterwards. Neither point is checked for null, and the two are not compared, so nothing ensures
 * that northeast really lies north-east of southwest.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;

/**
 * Correspondence of latlngbounds
 *
 */
public class HwLatLngBounds {
    private static final String TAG = "HwLatLngBounds";
    private HwLatLng northeast;
    private HwLatLng southwest;

    public HwLatLngBounds(HwLatLng northeast, HwLatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }


    public HwLatLng getNortheast() {
        return northeast;
    }

    public HwLatLng getSouthwest() {
        return southwest;
    }

}
