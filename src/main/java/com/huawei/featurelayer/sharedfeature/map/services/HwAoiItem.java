/*
 * Plain mutable holder for one area-of-interest record: an area code, an area value, an id, a name
 * and a latitude/longitude pair, each read and written through its own getter and setter with no
 * checks or conversion.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

public class HwAoiItem {

    /**
     * Unset fields read as Java defaults: null for the strings and 0 for the area and the
     * coordinates.
     */
    private String mAdCode;
    private float mAoiArea;
    private String mAoiId;
    private String mAoiName;
    private double mLatitude;
    private double mLongitude;

    public String getAdCode() {
        return mAdCode;
    }

    public float getAoiArea() {
        return mAoiArea;
    }

    public String getAoiId() {
        return mAoiId;
    }

    public String getAoiName() {
        return mAoiName;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setAdCode(String adCode) {
        mAdCode = adCode;
    }

    public void setAoiArea(float aoiArea) {
        mAoiArea = aoiArea;
    }

    public void setAoiId(String aoiId) {
        mAoiId = aoiId;
    }

    public void setAoiName(String aoiName) {
        mAoiName = aoiName;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

}
