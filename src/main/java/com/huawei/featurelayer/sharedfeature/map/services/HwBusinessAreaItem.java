package com.huawei.featurelayer.sharedfeature.map.services;

/**
 * Plain data holder for a business area near a reverse-geocoded point: its name and centre. Every
 * field starts at its Java default until its setter is called; no checks.
 */
public class HwBusinessAreaItem {
    private String mName;
    private double mLatitude;
    private double mLongitude;

    public String getName() {
        return mName;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }
}
