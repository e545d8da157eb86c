package com.huawei.featurelayer.sharedfeature.map.services;

/**
 * A point of interest of the extended reverse geocode result, with how far it is from the
 * searched point. Same rules as {@link HwPoiItem}: defaults until set, no checks.
 */
public class HwPoiItemWM extends HwPoiItem {
    private int mDistance;

    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }
}
