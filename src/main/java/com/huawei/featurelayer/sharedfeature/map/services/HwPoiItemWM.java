package com.huawei.featurelayer.sharedfeature.map.services;

/**
 * A point of interest of the extended reverse geocode result, with how far it is from the
 * searched point and its type. Same rules as {@link HwPoiItem}: defaults until set, no checks.
 */
public class HwPoiItemWM extends HwPoiItem {
    private int mDistance;
    private String mTypeCode;

    public int getDistance() {
        return mDistance;
    }

    public String getTypeCode() {
        return mTypeCode;
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }

    public void setTypeCode(String typeCode) {
        mTypeCode = typeCode;
    }
}
